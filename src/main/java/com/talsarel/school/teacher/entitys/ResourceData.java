/*
 * Groups resource entries under two subject strings: the outer class holds priSubject, subSubject
 * and a ResourceItem array, and each ResourceItem describes one resource with its creator, two
 * play addresses, file suffix, resource address and subject and tag codes. The outer fields are
 * public as well as reachable by getters and setters, while the item fields are private and
 * reachable only through their accessors. The array is held by reference, so later changes to its
 * elements show through getResList.
 */
package com.talsarel.school.teacher.entitys;

public class ResourceData {
	public String priSubject;
	public ResourceItem[] resList;
	public String subSubject;

	public String getPriSubject() {
		return priSubject;
	}

	public ResourceItem[] getResList() {
		return resList;
	}

	public String getSubSubject() {
		return subSubject;
	}

	public void setPriSubject(String priSubject) {
		this.priSubject = priSubject;
	}

	public void setResList(ResourceItem[] resList) {
		this.resList = resList;
	}

	public void setSubSubject(String subSubject) {
		this.subSubject = subSubject;
	}

	/**
	 * 资源的具体实体
	 */
	public static class ResourceItem {
		private String id;
		/**
		 * flag is the only int field, so an item never given a flag reads as 0 while every String
		 * field reads as null until set; code that branches on flag cannot tell an explicit 0 from
		 * an unset one.
		 */
		private int flag;
		private String name;//资源名称
		private String operId;//资源创建者id
		private String operName;//资源创建者姓名
		private String playUrl;//播放地址
		private String playUrlIos;//iOS可用播放地址
		private String priSubjectCode;//资源的科目
		private String resExtName;//资源格式的后缀
		private String resUrl;//资源的地址
		private String subSubjectCode; //资源所在的目录
		private String teacherTagId;//目录的id

		public int getFlag() {
			return flag;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getOperId() {
			return operId;
		}

		public String getOperName() {
			return operName;
		}

		public String getPlayUrl() {
			return playUrl;
		}

		public String getPlayUrlIos() {
			return playUrlIos;
		}

		public String getPriSubjectCode() {
			return priSubjectCode;
		}

		public String getResExtName() {
			return resExtName;
		}

		public String getResUrl() {
			return resUrl;
		}

		public String getSubSubjectCode() {
			return subSubjectCode;
		}

		public String getTeacherTagId() {
			return teacherTagId;
		}

		public void setFlag(int flag) {
			this.flag = flag;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setOperId(String operId) {
			this.operId = operId;
		}

		public void setOperName(String operName) {
			this.operName = operName;
		}

		public void setPlayUrl(String playUrl) {
			this.playUrl = playUrl;
		}

		public void setPlayUrlIos(String playUrlIos) {
			this.playUrlIos = playUrlIos;
		}

		public void setPriSubjectCode(String priSubjectCode) {
			this.priSubjectCode = priSubjectCode;
		}

		public void setResExtName(String resExtName) {
			this.resExtName = resExtName;
		}

		public void setResUrl(String resUrl) {
			this.resUrl = resUrl;
		}

		public void setSubSubjectCode(String subSubjectCode) {
			this.subSubjectCode = subSubjectCode;
		}

		public void setTeacherTagId(String teacherTagId) {
			this.teacherTagId = teacherTagId;
		}
	}
}
