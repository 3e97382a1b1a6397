package com.talsarel.school.entitys;

import java.io.Serializable;

/**
 * Serializable entity whose every field is a String, including ids, coordinates and times; nothing
 * here parses or checks them, and any field never set stays null.
 */
public class Lesson implements Serializable {
	/**
	 * Begin and end times are kept as raw text; any ordering or arithmetic on them needs parsing
	 * first.
	 */
	private String classBeginTime;
	private String classEndTime;
	private String classroomId;
	/**
	 * Latitude is declared before longitude here, the reverse of SchedData; match fields by name,
	 * not position, when copying between the two.
	 */
	private String classroomLatitude;
	private String classroomLongitude;
	private String classroomName;
	/**
	 * The classroom, the teach build and the lesson each carry both an id and a uuid; they are
	 * separate fields and nothing here keeps them in step.
	 */
	private String classroomUuid;
	/**
	 * cloudMeetingRoomId, signAssistantId, storeyId, storeyName and teacherAcademy have no
	 * counterpart in SchedData, so a Lesson filled only from SchedData fields leaves them null.
	 */
	private String cloudMeetingRoomId;
	private String courseId;
	private String courseName;
	private String courseNum;
	private String courseType;
	private String id;
	private String semesterId;
	private String semesterName;
	private String signAssistantId;
	/**
	 * signStatus is a raw string; its values are not defined or checked in this class.
	 */
	private String signStatus;
	private String storeyId;
	private String storeyName;
	private String teachBuildId;
	private String teachBuildName;
	private String teachBuildUuid;
	private String teachTime;
	private String teacherAcademy;
	private String teacherId;
	private String teacherName;
	/**
	 * Lesson does not override equals or hashCode, so two instances with the same id stay distinct
	 * in sets and list lookups.
	 */
	private String uuid;
	/**
	 * @return the classBeginTime
	 */
	public String getClassBeginTime() {
		// Getters return fields exactly as stored, possibly null; no default or trimming is
		// applied.
		return classBeginTime;
	}
	/**
	 * @return the classEndTime
	 */
	public String getClassEndTime() {
		return classEndTime;
	}
	/**
	 * @return the classroomId
	 */
	public String getClassroomId() {
		return classroomId;
	}
	/**
	 * @return the classroomLatitude
	 */
	public String getClassroomLatitude() {
		return classroomLatitude;
	}
	/**
	 * @return the classroomLongitude
	 */
	public String getClassroomLongitude() {
		return classroomLongitude;
	}
	/**
	 * @return the classroomName
	 */
	public String getClassroomName() {
		return classroomName;
	}
	/**
	 * @return the classroomUuid
	 */
	public String getClassroomUuid() {
		return classroomUuid;
	}
	/**
	 * @return the cloudMeetingRoomId
	 */
	public String getCloudMeetingRoomId() {
		return cloudMeetingRoomId;
	}
	/**
	 * @return the courseId
	 */
	public String getCourseId() {
		return courseId;
	}
	/**
	 * @return the courseName
	 */
	public String getCourseName() {
		return courseName;
	}
	/**
	 * @return the courseNum
	 */
	public String getCourseNum() {
		return courseNum;
	}
	/**
	 * @return the courseType
	 */
	public String getCourseType() {
		return courseType;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @return the semesterId
	 */
	public String getSemesterId() {
		return semesterId;
	}
	/**
	 * @return the semesterName
	 */
	public String getSemesterName() {
		return semesterName;
	}
	/**
	 * @return the signAssistantId
	 */
	public String getSignAssistantId() {
		return signAssistantId;
	}
	/**
	 * @return the signStatus
	 */
	public String getSignStatus() {
		return signStatus;
	}
	/**
	 * @return the storeyId
	 */
	public String getStoreyId() {
		return storeyId;
	}
	/**
	 * @return the storeyName
	 */
	public String getStoreyName() {
		return storeyName;
	}
	/**
	 * @return the teachBuildId
	 */
	public String getTeachBuildId() {
		return teachBuildId;
	}
	/**
	 * @return the teachBuildName
	 */
	public String getTeachBuildName() {
		return teachBuildName;
	}
	/**
	 * @return the teachBuildUuid
	 */
	public String getTeachBuildUuid() {
		return teachBuildUuid;
	}
	/**
	 * @return the teachTime
	 */
	public String getTeachTime() {
		return teachTime;
	}
	/**
	 * @return the teacherAcademy
	 */
	public String getTeacherAcademy() {
		return teacherAcademy;
	}
	/**
	 * @return the teacherId
	 */
	public String getTeacherId() {
		return teacherId;
	}
	/**
	 * @return the teacherName
	 */
	public String getTeacherName() {
		return teacherName;
	}
	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return uuid;
	}
	/**
	 * @param classBeginTime the classBeginTime to set
	 */
	public void setClassBeginTime(String classBeginTime) {
		// Setters store the argument unchanged, including null or empty text; there is no
		// validation.
		this.classBeginTime = classBeginTime;
	}
	/**
	 * @param classEndTime the classEndTime to set
	 */
	public void setClassEndTime(String classEndTime) {
		this.classEndTime = classEndTime;
	}
	/**
	 * @param classroomId the classroomId to set
	 */
	public void setClassroomId(String classroomId) {
		this.classroomId = classroomId;
	}
	/**
	 * @param classroomLatitude the classroomLatitude to set
	 */
	public void setClassroomLatitude(String classroomLatitude) {
		this.classroomLatitude = classroomLatitude;
	}
	/**
	 * @param classroomLongitude the classroomLongitude to set
	 */
	public void setClassroomLongitude(String classroomLongitude) {
		this.classroomLongitude = classroomLongitude;
	}
	/**
	 * @param classroomName the classroomName to set
	 */
	public void setClassroomName(String classroomName) {
		this.classroomName = classroomName;
	}
	/**
	 * @param classroomUuid the classroomUuid to set
	 */
	public void setClassroomUuid(String classroomUuid) {
		this.classroomUuid = classroomUuid;
	}
	/**
	 * @param cloudMeetingRoomId the cloudMeetingRoomId to set
	 */
	public void setCloudMeetingRoomId(String cloudMeetingRoomId) {
		this.cloudMeetingRoomId = cloudMeetingRoomId;
	}
	/**
	 * @param courseId the courseId to set
	 */
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	/**
	 * @param courseName the courseName to set
	 */
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	/**
	 * @param courseNum the courseNum to set
	 */
	public void setCourseNum(String courseNum) {
		this.courseNum = courseNum;
	}
	/**
	 * @param courseType the courseType to set
	 */
	public void setCourseType(String courseType) {
		this.courseType = courseType;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @param semesterId the semesterId to set
	 */
	public void setSemesterId(String semesterId) {
		this.semesterId = semesterId;
	}
	/**
	 * @param semesterName the semesterName to set
	 */
	public void setSemesterName(String semesterName) {
		this.semesterName = semesterName;
	}
	/**
	 * @param signAssistantId the signAssistantId to set
	 */
	public void setSignAssistantId(String signAssistantId) {
		this.signAssistantId = signAssistantId;
	}
	/**
	 * @param signStatus the signStatus to set
	 */
	public void setSignStatus(String signStatus) {
		this.signStatus = signStatus;
	}
	/**
	 * @param storeyId the storeyId to set
	 */
	public void setStoreyId(String storeyId) {
		this.storeyId = storeyId;
	}
	/**
	 * @param storeyName the storeyName to set
	 */
	public void setStoreyName(String storeyName) {
		this.storeyName = storeyName;
	}
	/**
	 * @param teachBuildId the teachBuildId to set
	 */
	public void setTeachBuildId(String teachBuildId) {
		this.teachBuildId = teachBuildId;
	}
	/**
	 * @param teachBuildName the teachBuildName to set
	 */
	public void setTeachBuildName(String teachBuildName) {
		this.teachBuildName = teachBuildName;
	}
	/**
	 * @param teachBuildUuid the teachBuildUuid to set
	 */
	public void setTeachBuildUuid(String teachBuildUuid) {
		this.teachBuildUuid = teachBuildUuid;
	}
	/**
	 * @param teachTime the teachTime to set
	 */
	public void setTeachTime(String teachTime) {
		this.teachTime = teachTime;
	}
	/**
	 * @param teacherAcademy the teacherAcademy to set
	 */
	public void setTeacherAcademy(String teacherAcademy) {
		this.teacherAcademy = teacherAcademy;
	}
	/**
	 * @param teacherId the teacherId to set
	 */
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
	/**
	 * @param teacherName the teacherName to set
	 */
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
	/**
	 * @param uuid the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	

}
