/*
 * Wraps a course name and a list of question records for that course, one QuestionRecordItem each,
 * with both levels Serializable. Each record carries twelve String fields: identifiers for the
 * question, record, course, schedule entry and teacher, a begin date, a question type and name,
 * courseNum, and the rightNum, errorNum and spaceNum values. The list is stored and returned by
 * reference and starts as null; no getter copies or defaults it.
 */
package com.talsarel.school.teacher.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing this object writes the whole questionRecordList with it; since no serialVersionUID
 * is declared at either level, changing the fields of either class changes the derived version and
 * stops previously stored data from being read back.
 */
public class QuestionRecordData implements Serializable {
	private String courseName;
	private List<QuestionRecordItem> questionRecordList;

	public String getCourseName() {
		return courseName;
	}

	public List<QuestionRecordItem> getQuestionRecordList() {
		return questionRecordList;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setQuestionRecordList(
			List<QuestionRecordItem> questionRecordList) {
		this.questionRecordList = questionRecordList;
	}

	/**
	 * Static nested, so it can be created without a QuestionRecordData instance.
	 */
	public static class QuestionRecordItem implements Serializable {
		private String beginDate;
		private String courseId;
		private String courseNum;
		private String courseSchedId;
		private String errorNum;
		private String questionId;
		private String questionName;
		private String questionRecordId;
		private String questionType;
		/**
		 * rightNum, errorNum and spaceNum are Strings, so if a caller sums them, "8", "2" and "0"
		 * must first parse to 8, 2 and 0 to give 10, and dividing by such a sum needs a zero
		 * check.
		 */
		private String rightNum;
		private String spaceNum;
		private String teacherId;

		public String getBeginDate() {
			return beginDate;
		}

		public String getCourseId() {
			return courseId;
		}

		public String getCourseNum() {
			return courseNum;
		}

		public String getCourseSchedId() {
			return courseSchedId;
		}

		public String getErrorNum() {
			return errorNum;
		}

		public String getQuestionId() {
			return questionId;
		}

		public String getQuestionName() {
			return questionName;
		}

		public String getQuestionRecordId() {
			return questionRecordId;
		}

		public String getQuestionType() {
			return questionType;
		}

		public String getRightNum() {
			return rightNum;
		}

		public String getSpaceNum() {
			return spaceNum;
		}

		public String getTeacherId() {
			return teacherId;
		}

		public void setBeginDate(String beginDate) {
			this.beginDate = beginDate;
		}

		public void setCourseId(String courseId) {
			this.courseId = courseId;
		}

		public void setCourseNum(String courseNum) {
			this.courseNum = courseNum;
		}

		public void setCourseSchedId(String courseSchedId) {
			this.courseSchedId = courseSchedId;
		}

		public void setErrorNum(String errorNum) {
			this.errorNum = errorNum;
		}

		public void setQuestionId(String questionId) {
			this.questionId = questionId;
		}

		public void setQuestionName(String questionName) {
			this.questionName = questionName;
		}

		public void setQuestionRecordId(String questionRecordId) {
			this.questionRecordId = questionRecordId;
		}

		public void setQuestionType(String questionType) {
			this.questionType = questionType;
		}

		public void setRightNum(String rightNum) {
			this.rightNum = rightNum;
		}

		public void setSpaceNum(String spaceNum) {
			this.spaceNum = spaceNum;
		}

		public void setTeacherId(String teacherId) {
			this.teacherId = teacherId;
		}
	}
}
