/*
 * Holds one scheduled lesson's course, semester, teacher, building, classroom and status values as
 * plain strings, read and written only through the paired getters and setters below. Nothing is
 * computed or checked: each setter stores its argument as given, including null, and each getter
 * returns the stored value, so an unset field reads as null. The class is Serializable without a
 * declared serialVersionUID, so Java derives the version from the class shape, and adding,
 * removing or retyping a field makes previously serialized instances unreadable.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class LessonCourse implements Serializable{
	private String id;
	private String courseId;
	private String courseName;
	private String courseNum;
	private String semesterId;
	private String semesterName;
	private String uuid;
	private String weekDay;
	private String teachTime;
	private String teacherPicUrl;
	private String teacherId;
	private String teacherName;
	private String teacherAcademy;
	private String teachBuildId;
	private String teachBuildName;
	private String classroomId;
	private String classroomUuid;
	private String classroomName;
	/**
	 * Longitude and latitude are kept as strings, not numbers, so any code that places the
	 * classroom on a map must parse them and handle null or malformed text itself.
	 */
	private String classroomLongitude;
	private String classroomLatitude;
	/**
	 * Begin and end times are also strings, so ordering them or computing a duration needs parsing
	 * by the caller; comparing the strings only matches time order when the format is fixed-width.
	 */
	private String classBeginTime;
	private String classEndTime;
	/**
	 * classRoomName is a separate field from classroomName above, differing only in the capital R;
	 * setting one leaves the other unchanged, so a reader must use the one its data source filled.
	 */
	private String classRoomName;
	/**
	 * Status and score values are strings too, so an unset score reads as null rather than zero.
	 */
	private String evaluateStatus;
	private String evaluateScore;
	private String signStatus;
	/**
	 * courseSchedId and courseId are distinct fields, and setting one does not fill the other.
	 */
	private String courseSchedId;
	private String courseType;
	/**
	 * Getters return the field directly; String is immutable, so callers cannot alter the stored
	 * value through the result.
	 */
	public String getId() {
		return id;
	}
	public String getCourseId() {
		return courseId;
	}
	public String getCourseName() {
		return courseName;
	}
	public String getCourseNum() {
		return courseNum;
	}
	public String getSemesterId() {
		return semesterId;
	}
	public String getSemesterName() {
		return semesterName;
	}
	public String getUuid() {
		return uuid;
	}
	public String getWeekDay() {
		return weekDay;
	}
	public String getTeachTime() {
		return teachTime;
	}
	public String getTeacherPicUrl() {
		return teacherPicUrl;
	}
	public String getTeacherId() {
		return teacherId;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public String getTeacherAcademy() {
		return teacherAcademy;
	}
	public String getTeachBuildId() {
		return teachBuildId;
	}
	public String getTeachBuildName() {
		return teachBuildName;
	}
	public String getClassroomId() {
		return classroomId;
	}
	public String getClassroomUuid() {
		return classroomUuid;
	}
	public String getClassroomName() {
		return classroomName;
	}
	public String getClassroomLongitude() {
		return classroomLongitude;
	}
	public String getClassroomLatitude() {
		return classroomLatitude;
	}
	public String getClassBeginTime() {
		return classBeginTime;
	}
	public String getClassEndTime() {
		return classEndTime;
	}
	public String getClassRoomName() {
		return classRoomName;
	}
	public String getEvaluateStatus() {
		return evaluateStatus;
	}
	public String getEvaluateScore() {
		return evaluateScore;
	}
	public String getSignStatus() {
		return signStatus;
	}
	public String getCourseSchedId() {
		return courseSchedId;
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
	public void setCourseNum(String courseNum) {
		this.courseNum = courseNum;
	}
	public void setSemesterId(String semesterId) {
		this.semesterId = semesterId;
	}
	public void setSemesterName(String semesterName) {
		this.semesterName = semesterName;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public void setWeekDay(String weekDay) {
		this.weekDay = weekDay;
	}
	public void setTeachTime(String teachTime) {
		this.teachTime = teachTime;
	}
	public void setTeacherPicUrl(String teacherPicUrl) {
		this.teacherPicUrl = teacherPicUrl;
	}
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
	public void setTeacherAcademy(String teacherAcademy) {
		this.teacherAcademy = teacherAcademy;
	}
	public void setTeachBuildId(String teachBuildId) {
		this.teachBuildId = teachBuildId;
	}
	public void setTeachBuildName(String teachBuildName) {
		this.teachBuildName = teachBuildName;
	}
	public void setClassroomId(String classroomId) {
		this.classroomId = classroomId;
	}
	public void setClassroomUuid(String classroomUuid) {
		this.classroomUuid = classroomUuid;
	}
	public void setClassroomName(String classroomName) {
		this.classroomName = classroomName;
	}
	public void setClassroomLongitude(String classroomLongitude) {
		this.classroomLongitude = classroomLongitude;
	}
	public void setClassroomLatitude(String classroomLatitude) {
		this.classroomLatitude = classroomLatitude;
	}
	public void setClassBeginTime(String classBeginTime) {
		this.classBeginTime = classBeginTime;
	}
	public void setClassEndTime(String classEndTime) {
		this.classEndTime = classEndTime;
	}
	/**
	 * Writes only classRoomName; setClassroomName writes the other field.
	 */
	public void setClassRoomName(String classRoomName) {
		this.classRoomName = classRoomName;
	}
	public void setEvaluateStatus(String evaluateStatus) {
		this.evaluateStatus = evaluateStatus;
	}
	public void setEvaluateScore(String evaluateScore) {
		this.evaluateScore = evaluateScore;
	}
	public void setSignStatus(String signStatus) {
		this.signStatus = signStatus;
	}
	public void setCourseSchedId(String courseSchedId) {
		this.courseSchedId = courseSchedId;
	}
	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}
}
