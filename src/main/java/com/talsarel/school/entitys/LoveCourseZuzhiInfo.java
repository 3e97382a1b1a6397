/*
 * Holds a course's id, name, logo, school, teacher, three id and name pairs, a creation date and a
 * type, all as strings with plain getters and setters that store values unchanged. Unlike the
 * neighbouring classes it does not implement Serializable, so writing an instance with
 * ObjectOutputStream, directly or as a field of a serialized object, throws
 * NotSerializableException.
 */
package com.talsarel.school.entitys;

public class LoveCourseZuzhiInfo {
	private String id;
	private String courseId;
	private String courseName;
	private String courseLogo;
	private String courseSchool;
	private String courseTeacher;
	/**
	 * The one, two and three id and name pairs are independent fields; nothing ties an id to its
	 * name, so a caller updating one must update its partner.
	 */
	private String oneId;
	private String oneName;
	private String twoId;
	private String twoName;
	private String threeId;
	private String threeName;
	/**
	 * createDate is a string, so ordering by date needs parsing by the caller.
	 */
	private String createDate;
	private String courseType;
	public String getId() {
		return id;
	}
	public String getCourseId() {
		return courseId;
	}
	public String getCourseName() {
		return courseName;
	}
	public String getCourseLogo() {
		return courseLogo;
	}
	public String getCourseSchool() {
		return courseSchool;
	}
	public String getCourseTeacher() {
		return courseTeacher;
	}
	public String getOneId() {
		return oneId;
	}
	public String getOneName() {
		return oneName;
	}
	public String getTwoId() {
		return twoId;
	}
	public String getTwoName() {
		return twoName;
	}
	public String getThreeId() {
		return threeId;
	}
	public String getThreeName() {
		return threeName;
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getCourseType() {
		return courseType;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public void setCourseLogo(String courseLogo) {
		this.courseLogo = courseLogo;
	}
	public void setCourseSchool(String courseSchool) {
		this.courseSchool = courseSchool;
	}
	public void setCourseTeacher(String courseTeacher) {
		this.courseTeacher = courseTeacher;
	}
	public void setOneId(String oneId) {
		this.oneId = oneId;
	}
	public void setOneName(String oneName) {
		this.oneName = oneName;
	}
	public void setTwoId(String twoId) {
		this.twoId = twoId;
	}
	public void setTwoName(String twoName) {
		this.twoName = twoName;
	}
	public void setThreeId(String threeId) {
		this.threeId = threeId;
	}
	public void setThreeName(String threeName) {
		this.threeName = threeName;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}
}
