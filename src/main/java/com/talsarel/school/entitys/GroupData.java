package com.talsarel.school.entitys;

import java.util.List;

/**
 * Not Serializable, unlike most entities here; every field, including groupNum and groupMaxId, is
 * a String and stays null until set.
 */
public class GroupData {
	private String createDate;
	private String groupId;
	private String groupMaxId;
	private String groupName;
	private String groupNum;
	/**
	 * Null until setStuList runs, so callers that iterate must guard for it.
	 */
	private List<StuList> stuList;
	/**
	 * @return the createDate
	 */
	public String getCreateDate() {
		return createDate;
	}
	/**
	 * @return the groupId
	 */
	public String getGroupId() {
		return groupId;
	}
	/**
	 * @return the groupMaxId
	 */
	public String getGroupMaxId() {
		return groupMaxId;
	}
	/**
	 * @return the groupName
	 */
	public String getGroupName() {
		return groupName;
	}
	/**
	 * @return the groupNum
	 */
	public String getGroupNum() {
		return groupNum;
	}
	/**
	 * @return the stuList
	 */
	public List<StuList> getStuList() {
		// Returns the stored list itself, not a copy, so edits affect this object.
		return stuList;
	}
	/**
	 * @param createDate the createDate to set
	 */
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	/**
	 * @param groupId the groupId to set
	 */
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	/**
	 * @param groupMaxId the groupMaxId to set
	 */
	public void setGroupMaxId(String groupMaxId) {
		this.groupMaxId = groupMaxId;
	}
	/**
	 * @param groupName the groupName to set
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	/**
	 * @param groupNum the groupNum to set
	 */
	public void setGroupNum(String groupNum) {
		this.groupNum = groupNum;
	}
	/**
	 * @param stuList the stuList to set
	 */
	public void setStuList(List<StuList> stuList) {
		this.stuList = stuList;
	}
	/**
	 * One element of stuList, holding a stuId and stuName pair.
	 */
	public static class StuList {
		
		private String stuId;
		private String stuName;
		/**
		 * @return the stuId
		 */
		public String getStuId() {
			return stuId;
		}
		/**
		 * @return the stuName
		 */
		public String getStuName() {
			return stuName;
		}
		/**
		 * @param stuId the stuId to set
		 */
		public void setStuId(String stuId) {
			this.stuId = stuId;
		}
		/**
		 * @param stuName the stuName to set
		 */
		public void setStuName(String stuName) {
			this.stuName = stuName;
		}
	}
}
