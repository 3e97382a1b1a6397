/*
 * Serializable bean for one course entry with its id, display name and examNum. All three are kept
 * as the strings received, so callers must parse examNum before doing any arithmetic on it.
 */
package com.talsarel.school.teacher.entitys;

import java.io.Serializable;

/**
 * 有测验记录的课程：examNum 为测验次数
 */
public class GetCourseList4ExamRecord implements Serializable {
	private String courseId;
	private String courseName;
	private String examNum;

	public String getCourseId() {
		return courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getExamNum() {
		return examNum;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setExamNum(String examNum) {
		this.examNum = examNum;
	}
}
