/*
 * Groups a list of exam entries under two subject strings: the outer object holds priSubject,
 * subSubject and an ExamItem array, and each nested ExamItem holds thirteen String fields for one
 * exam. Every field is public and also has a getter and setter, so code may read or write it
 * either way with the same effect. The array is kept by reference: setExamList stores the caller's
 * array and getExamList hands back that same array, so element changes made through either are
 * seen by both.
 */
package com.talsarel.school.teacher.entitys;

public class ExamData {
	public String priSubject;
	public String subSubject;
	/**
	 * examList stays null until set, so iterating it without a null check throws
	 * NullPointerException; an empty array is a separate case that loops zero times.
	 */
	public ExamItem[] examList;

	public ExamItem[] getExamList() {
		return examList;
	}

	public String getPriSubject() {
		return priSubject;
	}

	public String getSubSubject() {
		return subSubject;
	}

	public void setExamList(ExamItem[] examList) {
		this.examList = examList;
	}

	public void setPriSubject(String priSubject) {
		this.priSubject = priSubject;
	}

	public void setSubSubject(String subSubject) {
		this.subSubject = subSubject;
	}

	/**
	 * Static nested, so items can be built without an ExamData; values such as singleNum,
	 * singleScore, checkboxNum and checkboxScore are Strings and need parsing before any sum or
	 * product is computed from them.
	 */
	public static class ExamItem {
		public String checkboxNum;
		public String checkboxScore;
		public String createTime;
		public String id;
		public String name;
		public String priSubjectCode;
		public String referCount;
		public String singleNum;
		public String singleScore;
		public String subSubjectCode;
		public String teacherName;
		public String teacherTagId;
		public String useCount;

		public String getCheckboxNum() {
			return checkboxNum;
		}

		public String getCheckboxScore() {
			return checkboxScore;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getPriSubjectCode() {
			return priSubjectCode;
		}

		public String getReferCount() {
			return referCount;
		}

		public String getSingleNum() {
			return singleNum;
		}

		public String getSingleScore() {
			return singleScore;
		}

		public String getSubSubjectCode() {
			return subSubjectCode;
		}

		public String getTeacherName() {
			return teacherName;
		}

		public String getTeacherTagId() {
			return teacherTagId;
		}

		public String getUseCount() {
			return useCount;
		}

		public void setCheckboxNum(String checkboxNum) {
			this.checkboxNum = checkboxNum;
		}

		public void setCheckboxScore(String checkboxScore) {
			this.checkboxScore = checkboxScore;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPriSubjectCode(String priSubjectCode) {
			this.priSubjectCode = priSubjectCode;
		}

		public void setReferCount(String referCount) {
			this.referCount = referCount;
		}

		public void setSingleNum(String singleNum) {
			this.singleNum = singleNum;
		}

		public void setSingleScore(String singleScore) {
			this.singleScore = singleScore;
		}

		public void setSubSubjectCode(String subSubjectCode) {
			this.subSubjectCode = subSubjectCode;
		}

		public void setTeacherName(String teacherName) {
			this.teacherName = teacherName;
		}

		public void setTeacherTagId(String teacherTagId) {
			this.teacherTagId = teacherTagId;
		}

		public void setUseCount(String useCount) {
			this.useCount = useCount;
		}
	}
}
