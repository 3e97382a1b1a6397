/*
 * Pairs two subject strings with an array of QuestionItem entries, each holding seven String
 * fields that tie a question to a course and a schedule entry. All fields are public and also
 * reachable through getters and setters, and the array is held by reference, so a caller that
 * changes its elements after setQuestionList changes this object too.
 */
package com.talsarel.school.teacher.entitys;

public class QuestionData {
	public String priSubject;
	public String subSubject;
	/**
	 * Starts as null rather than an empty array, so loops over getQuestionList need a null check.
	 */
	public QuestionItem[] questionList;

	public String getPriSubject() {
		return priSubject;
	}

	public QuestionItem[] getQuestionList() {
		return questionList;
	}

	public String getSubSubject() {
		return subSubject;
	}

	public void setPriSubject(String priSubject) {
		this.priSubject = priSubject;
	}

	public void setQuestionList(QuestionItem[] questionList) {
		this.questionList = questionList;
	}

	public void setSubSubject(String subSubject) {
		this.subSubject = subSubject;
	}

	/**
	 * id and questionId are separate fields; nothing here relates or checks one against the other.
	 */
	public static class QuestionItem {
		public String courseId;
		public String courseSchedId;
		public String createDate;
		public String id;
		public String name;
		public String questionId;
		public String questionType;

		public String getCourseId() {
			return courseId;
		}

		public String getCourseSchedId() {
			return courseSchedId;
		}

		public String getCreateDate() {
			return createDate;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getQuestionId() {
			return questionId;
		}

		public String getQuestionType() {
			return questionType;
		}

		public void setCourseId(String courseId) {
			this.courseId = courseId;
		}

		public void setCourseSchedId(String courseSchedId) {
			this.courseSchedId = courseSchedId;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setQuestionId(String questionId) {
			this.questionId = questionId;
		}

		public void setQuestionType(String questionType) {
			this.questionType = questionType;
		}
	}
}
