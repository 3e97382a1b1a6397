package com.talsarel.school.teacher.entitys;

import java.io.Serializable;

/**
 * Flat course record whose fields are declared between their accessors, so the full field list is
 * spread through the class. No field has a default, so every getter returns null until its setter
 * has run.
 */
public class CreateCourseInfoBean implements Serializable {
	private String openCourseId;
	/**
	 * 获取openCourseId<br>
	 * @return String
	 */
	public String getOpenCourseId() {
		return openCourseId;
	}
	/**
	 * 设置openCourseId
	 * @param openCourseId String
	 */
	public void setOpenCourseId(String openCourseId) {
		this.openCourseId = openCourseId;
	}
	private String courseId;
	/**
	 * cId and courseId are separate fields with separate accessors; setting one leaves the other
	 * unchanged. For getcId and getiTeacherId, bean introspection yields the properties cId and
	 * iTeacherId.
	 */
	private String cId;
	/**
	 * 获取cId<br>
	 * @return String
	 */
	public String getcId() {
		return cId;
	}
	/**
	 * 设置cId
	 * @param cId String
	 */
	public void setcId(String cId) {
		this.cId = cId;
	}
	private String courseName;
	private String teacherId;
	private String teacherName;
	private String classId;
	private String className;
	/**
	 * 获取className<br>
	 * @return String
	 */
	public String getClassName() {
		return className;
	}
	/**
	 * 设置className
	 * @param className String
	 */
	public void setClassName(String className) {
		this.className = className;
	}
	private String dormId;
	private String dormName;
	public String getDormName() {
		return dormName;
	}
	public void setDormName(String dormName) {
		this.dormName = dormName;
	}
	/**
	 * Counts such as courseNum and peopleNum are kept as strings. inputTime, startDate and endDate
	 * are stored without any format check, so ordering or comparing them needs parsing first.
	 */
	private String courseNum;
	private String peopleNum;
	private String inputTime;
	private String startDate;
	private String endDate;
	private String teacherPicUrl;
	private String weekLoop;
	/**
	 * pic's getter is here and its setter sits further down beside the other setters; both touch
	 * the same field.
	 */
	private String pic;
	/**
	 * 获取pic<br>
	 * @return String
	 */
	public String getPic() {
		return pic;
	}
	private String iTeacherId;
	/**
	 * 获取iTeacherId<br>
	 * @return String
	 */
	public String getiTeacherId() {
		return iTeacherId;
	}
	/**
	 * 设置iTeacherId
	 * @param iTeacherId String
	 */
	public void setiTeacherId(String iTeacherId) {
		this.iTeacherId = iTeacherId;
	}
	/**
	 * The accessors are named getAudit_status and setAudit_status, not after the field. A mapper
	 * going through accessors binds the key audit_status, while one reading fields binds
	 * auditStatus. Renaming either side changes which key is matched.
	 */
	private String auditStatus;
	/**
	 * 获取auditStatus<br>
	 * @return String
	 */
	public String getAudit_status() {
		return auditStatus;
	}
	/**
	 * 设置auditStatus
	 * @param auditStatus String
	 */
	public void setAudit_status(String auditStatus) {
		this.auditStatus = auditStatus;
	}
	private String classNo;
	/**
	 * 获取classNo<br>
	 * @return String
	 */
	public String getClassNo() {
		return classNo;
	}
	/**
	 * 设置classNo
	 * @param classNo String
	 */
	public void setClassNo(String classNo) {
		this.classNo = classNo;
	}
	private String courseDesc;
	/**
	 * 获取courseDesc<br>
	 * @return String
	 */
	public String getCourseDesc() {
		return courseDesc;
	}
	/**
	 * 设置courseDesc
	 * @param courseDesc String
	 */
	public void setCourseDesc(String courseDesc) {
		this.courseDesc = courseDesc;
	}
	private String addNo;
	/**
	 * Holds JSON text as a plain String; nothing in this class parses or validates it.
	 */
	private String teachTimeJson;
	/**
	 * 获取addNo<br>
	 * @return String
	 */
	public String getAddNo() {
		return addNo;
	}
	/**
	 * 获取teachTimeJson<br>
	 * @return String
	 */
	public String getTeachTimeJson() {
		return teachTimeJson;
	}
	/**
	 * 设置addNo
	 * @param addNo String
	 */
	public void setAddNo(String addNo) {
		this.addNo = addNo;
	}
	/**
	 * 设置teachTimeJson
	 * @param teachTimeJson String
	 */
	public void setTeachTimeJson(String teachTimeJson) {
		this.teachTimeJson = teachTimeJson;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	/**
	 * 获取courseId<br>
	 * @return String
	 */
	public String getCourseId() {
		return courseId;
	}
	/**
	 * 获取courseName<br>
	 * @return String
	 */
	public String getCourseName() {
		return courseName;
	}
	/**
	 * 获取teacherId<br>
	 * @return String
	 */
	public String getTeacherId() {
		return teacherId;
	}
	/**
	 * 获取teacherName<br>
	 * @return String
	 */
	public String getTeacherName() {
		return teacherName;
	}
	/**
	 * 获取classId<br>
	 * @return String
	 */
	public String getClassId() {
		return classId;
	}
	/**
	 * 获取dormId<br>
	 * @return String
	 */
	public String getDormId() {
		return dormId;
	}
	/**
	 * 获取courseNum<br>
	 * @return String
	 */
	public String getCourseNum() {
		return courseNum;
	}
	/**
	 * 获取peopleNum<br>
	 * @return String
	 */
	public String getPeopleNum() {
		return peopleNum;
	}
	/**
	 * 获取inputTime<br>
	 * @return String
	 */
	public String getInputTime() {
		return inputTime;
	}
	/**
	 * 获取startDate<br>
	 * @return String
	 */
	public String getStartDate() {
		return startDate;
	}
	/**
	 * 获取endDate<br>
	 * @return String
	 */
	public String getEndDate() {
		return endDate;
	}
	/**
	 * 获取teacherPicUrl<br>
	 * @return String
	 */
	public String getTeacherPicUrl() {
		return teacherPicUrl;
	}
	/**
	 * 获取weekLoop<br>
	 * @return String
	 */
	public String getWeekLoop() {
		return weekLoop;
	}
	/**
	 * 设置courseId
	 * @param courseId String
	 */
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	/**
	 * 设置courseName
	 * @param courseName String
	 */
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	/**
	 * 设置teacherId
	 * @param teacherId String
	 */
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
	/**
	 * 设置teacherName
	 * @param teacherName String
	 */
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
	/**
	 * 设置classId
	 * @param classId String
	 */
	public void setClassId(String classId) {
		this.classId = classId;
	}
	/**
	 * 设置dormId
	 * @param dormId String
	 */
	public void setDormId(String dormId) {
		this.dormId = dormId;
	}
	/**
	 * 设置courseNum
	 * @param courseNum String
	 */
	public void setCourseNum(String courseNum) {
		this.courseNum = courseNum;
	}
	/**
	 * 设置peopleNum
	 * @param peopleNum String
	 */
	public void setPeopleNum(String peopleNum) {
		this.peopleNum = peopleNum;
	}
	/**
	 * 设置inputTime
	 * @param inputTime String
	 */
	public void setInputTime(String inputTime) {
		this.inputTime = inputTime;
	}
	/**
	 * 设置startDate
	 * @param startDate String
	 */
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	/**
	 * 设置endDate
	 * @param endDate String
	 */
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	/**
	 * 设置teacherPicUrl
	 * @param teacherPicUrl String
	 */
	public void setTeacherPicUrl(String teacherPicUrl) {
		this.teacherPicUrl = teacherPicUrl;
	}
	/**
	 * 设置weekLoop
	 * @param weekLoop String
	 */
	public void setWeekLoop(String weekLoop) {
		this.weekLoop = weekLoop;
	}
	
}
