/*
 * Holds one attendance entry as a plain mutable bean: nine String fields, each with a getter that
 * returns it and a setter that replaces it, with no checks, defaults or derived values between
 * them.
 */
package com.talsarel.school.teacher.entitys;

public class AttendanceRecord {
	/**
	 * Every field, including the begin and end times, the date and both arrival counts, is a
	 * String and starts as null, so callers that compare times or do arithmetic on realArriveNum
	 * and shouldArriveNum must parse them and handle null or non-numeric text themselves.
	 */
	private String classBeginTime;
	private String classEndTime;
	private String courseSchedId;
	private String date;
	private String id;
	private String jieciNum;
	private String realArriveNum;
	private String shouldArriveNum;
	private String weekDay;
	
	public String getClassBeginTime() {
		return classBeginTime;
	}
	public String getClassEndTime() {
		return classEndTime;
	}
	public String getCourseSchedId() {
		return courseSchedId;
	}
	public String getDate() {
		return date;
	}
	public String getId() {
		return id;
	}
	public String getJieciNum() {
		return jieciNum;
	}
	public String getRealArriveNum() {
		return realArriveNum;
	}
	public String getShouldArriveNum() {
		return shouldArriveNum;
	}
	public String getWeekDay() {
		return weekDay;
	}
	public void setClassBeginTime(String classBeginTime) {
		this.classBeginTime = classBeginTime;
	}
	public void setClassEndTime(String classEndTime) {
		this.classEndTime = classEndTime;
	}
	public void setCourseSchedId(String courseSchedId) {
		this.courseSchedId = courseSchedId;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setJieciNum(String jieciNum) {
		this.jieciNum = jieciNum;
	}
	public void setRealArriveNum(String realArriveNum) {
		this.realArriveNum = realArriveNum;
	}
	public void setShouldArriveNum(String shouldArriveNum) {
		this.shouldArriveNum = shouldArriveNum;
	}
	public void setWeekDay(String weekDay) {
		this.weekDay = weekDay;
	}
}
