/*
 * One period of the timetable: its teachTimeCode with begin and end times, all kept as strings
 * exactly as given.
 */
package com.talsarel.school.entitys;

/**
 * 作息时间中的一节课：teachTimeCode 为节次
 */
public class CourseTime {
	private String teachTimeCode;
	/**
	 * Kept as text; no time format is parsed or checked here.
	 */
	private String beginTime;
	private String endTime;

	public String getTeachTimeCode() {
		return teachTimeCode;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setTeachTimeCode(String teachTimeCode) {
		this.teachTimeCode = teachTimeCode;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
