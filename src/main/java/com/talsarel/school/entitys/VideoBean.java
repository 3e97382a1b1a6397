/*
 * Holds one course video entry as private string fields behind getters and setters. Unlike the
 * Serializable classes in this package, it does not implement Serializable, so Java object
 * serialization of an instance fails with NotSerializableException.
 */
package com.talsarel.school.entitys;

public class VideoBean {
	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public String getCourseNum() {
		return courseNum;
	}
	public void setCourseNum(String courseNum) {
		this.courseNum = courseNum;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public String getOrderNumChar() {
		return orderNumChar;
	}
	public void setOrderNumChar(String orderNumChar) {
		this.orderNumChar = orderNumChar;
	}
	public String getTeachTime() {
		return teachTime;
	}
	public void setTeachTime(String teachTime) {
		this.teachTime = teachTime;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getWeekDay() {
		return weekDay;
	}
	public void setWeekDay(String weekDay) {
		this.weekDay = weekDay;
	}
	private String id;
	private String courseId;
	private String  courseName;//课程名称
	private String  courseNum;//课程编号
	/**
	 * A string, so sorting entries by it compares text: "10" sorts before "9" unless the caller
	 * parses it to a number first.
	 */
	private String  orderNum;//课程计划序号
	private String  orderNumChar;//课程序号描述
	private String  teachTime;//视频上课时间
	private String  uuid;
	private String  weekDay;//星期
	
}
