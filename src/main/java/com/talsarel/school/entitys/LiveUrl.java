/*
 * Holds an id, six address strings and two minute values, exposed through plain getters and
 * setters that store and return values unchanged.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class LiveUrl implements Serializable{
	/**
	 * The declared serialVersionUID keeps serialized instances readable after compatible field
	 * changes; changing it makes older streams fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 7276206762898881632L;
	private String id;
	private String student_hls_url;
	private String courseware_hls_url;
	private String teacher_hls_url;
	private String student_url;
	private String courseware_url;
	private String teacher_url;
	/**
	 * liveDelay_minute is a string while before_minute is an int, so only the former can be null;
	 * an unset before_minute reads 0, and callers must parse liveDelay_minute before any
	 * arithmetic.
	 */
	private String liveDelay_minute;
    private int before_minute;
	public String getId() {
		return id;
	}
	public String getStudent_hls_url() {
		return student_hls_url;
	}
	public String getCourseware_hls_url() {
		return courseware_hls_url;
	}
	public String getTeacher_hls_url() {
		return teacher_hls_url;
	}
	public String getStudent_url() {
		return student_url;
	}
	public String getCourseware_url() {
		return courseware_url;
	}
	public String getTeacher_url() {
		return teacher_url;
	}
	public String getLiveDelay_minute() {
		return liveDelay_minute;
	}
	public int getBefore_minute() {
		return before_minute;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setStudent_hls_url(String student_hls_url) {
		this.student_hls_url = student_hls_url;
	}
	public void setCourseware_hls_url(String courseware_hls_url) {
		this.courseware_hls_url = courseware_hls_url;
	}
	public void setTeacher_hls_url(String teacher_hls_url) {
		this.teacher_hls_url = teacher_hls_url;
	}
	public void setStudent_url(String student_url) {
		this.student_url = student_url;
	}
	public void setCourseware_url(String courseware_url) {
		this.courseware_url = courseware_url;
	}
	public void setTeacher_url(String teacher_url) {
		this.teacher_url = teacher_url;
	}
	public void setLiveDelay_minute(String liveDelay_minute) {
		this.liveDelay_minute = liveDelay_minute;
	}
	public void setBefore_minute(int before_minute) {
		this.before_minute = before_minute;
	}
}
