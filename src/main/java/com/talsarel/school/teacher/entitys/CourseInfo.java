/*
 * Holds one course record as plain mutable data: ids for the course, its teacher and its semester,
 * names, a tag type, a courseFzNum string and a list of ResourceItem entries. No method computes
 * or validates anything. Each getter returns the field as stored and each setter overwrites it, so
 * a null or malformed value passes through unchanged. ResourceItem is a static nested class, so
 * items can be built without an enclosing CourseInfo.
 */
package com.talsarel.school.teacher.entitys;

import java.util.ArrayList;

public class CourseInfo {

	/**
	 * These fields are public as well as having accessors, so code can bypass the setters; both
	 * routes read and write the same storage.
	 */
	public String id;
	public String name;
	public String tagType;
	public String teacherId;
	public String teacherName;
	public String semesterId;
	/**
	 * Holds the list reference itself, so getResList hands back this same list and any add or
	 * remove through it changes this course. Stays null until setResList is called.
	 */
	public ArrayList<ResourceItem> resList;
	/**
	 * Kept as a String; nothing here parses it or checks that it is numeric.
	 */
	public String courseFzNum;

	public String getCourseFzNum() {
		return courseFzNum;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ArrayList<ResourceItem> getResList() {
		return resList;
	}

	public String getSemesterId() {
		return semesterId;
	}

	public String getTagType() {
		return tagType;
	}


	public String getTeacherId() {
		return teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setCourseFzNum(String courseFzNum) {
		this.courseFzNum = courseFzNum;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setResList(ArrayList<ResourceItem> resList) {
		this.resList = resList;
	}

	public void setSemesterId(String semesterId) {
		this.semesterId = semesterId;
	}

	public void setTagType(String tagType) {
		this.tagType = tagType;
	}




	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}





	/**
	 * One resource attached to a course, with private fields reachable only through the accessors
	 * below.
	 */
	public static class ResourceItem{

		private String id;
		private String name;
		private String resExtName;
		private String resUrl;
		/**
		 * playUrl and playUrlIos are independent; setting one never fills the other, so each may
		 * be null on its own.
		 */
		private String playUrl;
		private String playUrlIos;

		private String operId;
		private String operName;
		private String teacherTagId;
		private String priSubjectCode;
		private String subSubjectCode;
		/**
		 * The only primitive field, so it reads 0 when never set, while every String field here
		 * reads null.
		 */
		private int flag;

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

		/**
		 * The output is labelled "ResourceList" and omits flag, so two items differing only in
		 * flag print the same text; null fields appear as the word null.
		 */
		@Override
		public String toString() {
			return "ResourceList [id=" + id + ", name=" + name
					+ ", resExtName=" + resExtName + ", resUrl=" + resUrl
					+ ", playUrl=" + playUrl + ", playUrlIos=" + playUrlIos
					+ ", operId=" + operId + ", operName=" + operName
					+ ", teacherTagId=" + teacherTagId + ", priSubjectCode="
					+ priSubjectCode + ", subSubjectCode=" + subSubjectCode
					+ "]";
		}
	}
}
