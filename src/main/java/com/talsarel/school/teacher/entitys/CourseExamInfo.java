/*
 * Holds one course exam record as seven string fields behind plain getters and setters. Nothing is
 * parsed, checked or defaulted, so counts such as the question number stay text that callers must
 * convert.
 */
package com.talsarel.school.teacher.entitys;

public class CourseExamInfo {
	public String getClasses() {
		return this.classes;
	}

	public String getCourseFzNum() {
		return this.courseFzNum;
	}

	/**
	 * The id property is backed by the recordId field, so getId and setId both read and write
	 * recordId.
	 */
	public String getId() {
		return this.recordId;
	}

	public String getName() {
		return this.name;
	}

	public String getQuestionNum() {
		return this.questionNum;
	}

	public String getTeacherId() {
		return this.teacherId;
	}

	public String getTeacherName() {
		return this.teacherName;
	}

	public void setClasses(String classes) {
		this.classes = classes;
	}

	public void setCourseFzNum(String courseFzNum) {
		this.courseFzNum = courseFzNum;
	}

	public void setId(String recordId) {
		this.recordId = recordId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setQuestionNum(String questionNum) {
		this.questionNum = questionNum;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	private String courseFzNum;
	private String classes;
	private String recordId;
	private String name;
	private String teacherId;
	private String teacherName;
	private String questionNum;

	/**
	 * Starts false and has no accessor, so it is read and changed only as a public field.
	 */
	public boolean ready = false;

}
