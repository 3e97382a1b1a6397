/*
 * Holds one course's wrong-answer summary: the course id and name plus a list of per-exam entries,
 * each an ErrQuesData carrying an exam's id, name, record id and wrong-answer count, all as
 * strings.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * 教务助手 - 错题汇总
 *
 */
public class StuErrAbstr implements Serializable {

	private String courseId;
	private String courseName;
	/**
	 * Stored by reference exactly as handed to the setter; like any unset reference field it stays
	 * null, so readers must check before iterating.
	 */
	private List<ErrQuesData> errorQuestionData;

	public String getCourseId() {
		return courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public List<ErrQuesData> getErrorQuestionData() {
		return errorQuestionData;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setErrorQuestionData(List<ErrQuesData> errorQuestionData) {
		this.errorQuestionData = errorQuestionData;
	}

	/**
	 * Static, so entries can be built without an outer instance; its fields are public as well as
	 * wrapped by accessors, and either path reaches the same value.
	 */
	public static class ErrQuesData implements Serializable {
		public String errorNum;
		public String examId;
		public String examName;
		public String examRecordId;

		public String getErrorNum() {
			return errorNum;
		}

		public String getExamId() {
			return examId;
		}

		public String getExamName() {
			return examName;
		}

		public String getExamRecordId() {
			return examRecordId;
		}

		public void setErrorNum(String errorNum) {
			this.errorNum = errorNum;
		}

		public void setExamId(String examId) {
			this.examId = examId;
		}

		public void setExamName(String examName) {
			this.examName = examName;
		}

		public void setExamRecordId(String examRecordId) {
			this.examRecordId = examRecordId;
		}
	}
}
