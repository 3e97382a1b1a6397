/*
 * Where the user's current class takes place and what it is: the socket host and port to connect
 * to, the course and schedule ids, the classroom with its gateway, the class begin and end times,
 * the teacher, and userLevelNow. Every value is set and read through plain accessors with no
 * checks or conversions, so a field stays null, or 0 for port, until its setter runs.
 */
package com.talsarel.school.entitys;

/**
 * 用户当前所在课堂的信息：课堂 socket 的地址与端口、课程与排课、教室及其网关
 */
public class SocketInfo {
	private String host;
	/**
	 * An int that defaults to 0 until setPort runs, so it should be checked together with host
	 * before opening the socket.
	 */
	private int port;
	private String courseId;
	private String courseName;
	/**
	 * Two separate schedule ids are kept here, and neither one is derived from the other.
	 */
	private String courseSchedId;
	private String courseSchedUUId;
	private String classRoomName;
	private String classRoomUuid;
	/**
	 * Kept as given; nothing in this class parses it.
	 */
	private String classRoomGateWay;
	/**
	 * Begin and end times are strings; no format is parsed or checked here.
	 */
	private String classBeginTime;
	private String classEndTime;
	private String teacherId;
	private String teacherName;
	private String userLevelNow;

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getCourseSchedId() {
		return courseSchedId;
	}

	public String getCourseSchedUUId() {
		return courseSchedUUId;
	}

	public String getClassRoomName() {
		return classRoomName;
	}

	public String getClassRoomUuid() {
		return classRoomUuid;
	}

	public String getClassRoomGateWay() {
		return classRoomGateWay;
	}

	public String getClassBeginTime() {
		return classBeginTime;
	}

	public String getClassEndTime() {
		return classEndTime;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getUserLevelNow() {
		return userLevelNow;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setCourseSchedId(String courseSchedId) {
		this.courseSchedId = courseSchedId;
	}

	public void setCourseSchedUUId(String courseSchedUUId) {
		this.courseSchedUUId = courseSchedUUId;
	}

	public void setClassRoomName(String classRoomName) {
		this.classRoomName = classRoomName;
	}

	public void setClassRoomUuid(String classRoomUuid) {
		this.classRoomUuid = classRoomUuid;
	}

	public void setClassRoomGateWay(String classRoomGateWay) {
		this.classRoomGateWay = classRoomGateWay;
	}

	public void setClassBeginTime(String classBeginTime) {
		this.classBeginTime = classBeginTime;
	}

	public void setClassEndTime(String classEndTime) {
		this.classEndTime = classEndTime;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public void setUserLevelNow(String userLevelNow) {
		this.userLevelNow = userLevelNow;
	}
}
