/*
 * Describes one student group: groupMaxId, group name, stuNum, creation date and groupNum, all
 * stored as strings through plain accessors. stuNum and groupNum are not counted or checked here,
 * so they hold whatever the caller sets.
 */
package com.talsarel.school.teacher.entitys;

public class StudentGroup {
	private String groupMaxId;
	private String groupName;
	private String stuNum;
	private String createDate;
	private String groupNum;
	public String getCreateDate() {
		return createDate;
	}
	public String getGroupMaxId() {
		return groupMaxId;
	}
	public String getGroupName() {
		return groupName;
	}
	public String getGroupNum() {
		return groupNum;
	}
	public String getStuNum() {
		return stuNum;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setGroupMaxId(String groupMaxId) {
		this.groupMaxId = groupMaxId;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public void setGroupNum(String groupNum) {
		this.groupNum = groupNum;
	}
	public void setStuNum(String stuNum) {
		this.stuNum = stuNum;
	}


}
