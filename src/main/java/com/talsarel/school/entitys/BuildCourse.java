package com.talsarel.school.entitys;

import java.io.Serializable;

/**
 * Serializable bean whose 24 fields are all Strings, including dates, counts such as peopleNum and
 * courseNum, and teachTimeJson, which holds raw JSON text. Parsing and validation are left to
 * callers. With no declared serialVersionUID, any field change alters the derived one.
 */
public class BuildCourse implements Serializable {
	private String addNo;
	private String classId;
	private String className;
	private String classNo;
	private String courseDesc;
	private String courseId;
	private String courseName;
	private String courseNum;
	private String dormId;
	private String dormName;
	private String endDate;
	private String inputTime;
	private String openCourseId;
	private String peopleNum;
	private String pic;
	private String startDate;
	private String teachTimeJson;
	private String teacherId;
	private String teacherName;
	private String teacherPicUrl;
	private String weekLoop;
	private String xqCode;
	/**
	 * Separate from classId and teacherId. Setting cId or iTeacherId never changes those fields,
	 * and setting those never changes these.
	 */
	private String cId;
	private String iTeacherId;

	public String getAddNo() {
		return addNo;
	}

	public String getClassId() {
		return classId;
	}

	public String getClassName() {
		return className;
	}

	public String getClassNo() {
		return classNo;
	}

	public String getCourseDesc() {
		return courseDesc;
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

	public String getDormId() {
		return dormId;
	}

	public String getDormName() {
		return dormName;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getInputTime() {
		return inputTime;
	}

	public String getOpenCourseId() {
		return openCourseId;
	}

	public String getPeopleNum() {
		return peopleNum;
	}

	public String getPic() {
		return pic;
	}

	public String getStartDate() {
		return startDate;
	}

	/**
	 * Returns the stored text as is. Nothing checks that it is valid JSON, either here or in the
	 * setter.
	 */
	public String getTeachTimeJson() {
		return teachTimeJson;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getTeacherPicUrl() {
		return teacherPicUrl;
	}

	public String getWeekLoop() {
		return weekLoop;
	}

	public String getXqCode() {
		return xqCode;
	}

	/**
	 * Accessors keep the field's lower-case first letter, so the names are getcId and
	 * getiTeacherId, not getCId or getITeacherId.
	 */
	public String getcId() {
		return cId;
	}

	public String getiTeacherId() {
		return iTeacherId;
	}

	public void setAddNo(String addNo) {
		this.addNo = addNo;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setClassNo(String classNo) {
		this.classNo = classNo;
	}

	public void setCourseDesc(String courseDesc) {
		this.courseDesc = courseDesc;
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

	public void setDormId(String dormId) {
		this.dormId = dormId;
	}

	public void setDormName(String dormName) {
		this.dormName = dormName;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setInputTime(String inputTime) {
		this.inputTime = inputTime;
	}

	public void setOpenCourseId(String openCourseId) {
		this.openCourseId = openCourseId;
	}

	public void setPeopleNum(String peopleNum) {
		this.peopleNum = peopleNum;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setTeachTimeJson(String teachTimeJson) {
		this.teachTimeJson = teachTimeJson;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public void setTeacherPicUrl(String teacherPicUrl) {
		this.teacherPicUrl = teacherPicUrl;
	}

	public void setWeekLoop(String weekLoop) {
		this.weekLoop = weekLoop;
	}

	public void setXqCode(String xqCode) {
		this.xqCode = xqCode;
	}

	public void setcId(String cId) {
		this.cId = cId;
	}

	public void setiTeacherId(String iTeacherId) {
		this.iTeacherId = iTeacherId;
	}

}
