/*
 * Holds one question record as eight strings behind plain getters and setters, with no checks or
 * conversion. The strings include its answer, type, option count and the ids of its course and
 * course schedule.
 */
package com.talsarel.school.teacher.entitys;

public class QuestionItem {
	public String getAnswer() {
		return this.answer;
	}

	public String getCode() {
		return this.code;
	}

	public String getCourseId() {
		return this.courseId;
	}

	public String getCourseSchedId() {
		return this.courseSchedId;
	}

	public String getId() {
		return this.id;
	}

	public String getOptionCount() {
		return this.optionCount;
	}

	public String getQuestion() {
		return this.question;
	}

	public String getType() {
		return this.type;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseSchedId(String courseSchedId) {
		this.courseSchedId = courseSchedId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOptionCount(String optionCount) {
		this.optionCount = optionCount;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public void setType(String type) {
		this.type = type;
	}

	private String question;
	/**
	 * The option count is kept as text, so it must be parsed before use as a number and stays null
	 * until set.
	 */
	private String optionCount;
	private String type;
	private String courseSchedId;
	private String courseId;
	private String code;
	private String id;
	private String answer;
}
