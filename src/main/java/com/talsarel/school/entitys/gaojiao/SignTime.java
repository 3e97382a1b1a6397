/*
 * Holds a course id, a record id and three times, courseBeginTime, signBeginTime and signEndTime,
 * all as strings, and is serializable. Nothing here parses the times or checks that signBeginTime
 * comes before signEndTime, so any comparison has to convert them first.
 */
package com.talsarel.school.entitys.gaojiao;

import java.io.Serializable;

public class SignTime implements Serializable {
	private String courseBeginTime;
	private String courseId;
	private String id;
	private String signBeginTime;
	private String signEndTime;

	public String getCourseBeginTime() {
		return courseBeginTime;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getId() {
		return id;
	}

	public String getSignBeginTime() {
		return signBeginTime;
	}

	public String getSignEndTime() {
		return signEndTime;
	}

	public void setCourseBeginTime(String courseBeginTime) {
		this.courseBeginTime = courseBeginTime;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSignBeginTime(String signBeginTime) {
		this.signBeginTime = signBeginTime;
	}

	public void setSignEndTime(String signEndTime) {
		this.signEndTime = signEndTime;
	}
}
