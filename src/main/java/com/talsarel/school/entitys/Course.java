/*
 * Holds one course as about forty String fields covering the course itself, its teacher, its dates
 * and times, registration counts and classroom coordinates. Most fields have a getter and setter
 * whose names mirror the field names exactly. Every value, including dates, times and counts, is
 * text, so callers must parse before comparing or adding, and any unset field is null.
 * Implementing Serializable lets a whole Course be written and read back by Java serialization.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class Course implements Serializable{
	/**
	 * 课程的ID
	 */
	private String course_id;
	/**
	 * 课程的名称
	 */
	private String course_name;
	/**
	 * 课程班级
	 */
	private String classes;

	/**
	 * 上课的地点
	 */
	private String course_address;

	/**
	 * 开始日期
	 */
	private String course_beignDate;

	/**
	 * 课程的开始时间
	 */
	private String course_beginTime;

	/**
	 * 课程的简介
	 */
	private String course_brief;

	/**
	 * 课程结束日期
	 */
	private String course_endDate;

	/**
	 * 课程海报图片
	 */
	private String course_pic;

	/**
	 * 课程的类型
	 */
	private String course_type;
	/**
	 * 课程收藏
	 */
	private String is_collect;
	/**
	 * teacher_intid is kept apart from teacher_id below. Both are strings, and nothing in this
	 * class links one to the other.
	 */
	private String teacher_intid;

	/**
	 * 教师的ID
	 */
	private String teacher_id;
	/**
	 * id is separate from course_id, and this class never relates the two, so check which one a
	 * caller expects.
	 */
	private String id;
	/**
	 * jc_num is held as text alongside jc_num_studyed, so parse both before comparing them.
	 */
	private String jc_num;
	/**
	 * 已经修读的课时
	 */
	private String jc_num_studyed;

	/**
	 * courseCode has no getter or setter, so code outside the class can read or set it only
	 * through reflection.
	 */
	private String courseCode;

	/**
	 * register_limit_num and registered_limit_num are distinct fields with near-identical names,
	 * and each has its own accessor pair, so an edit must target the right one.
	 */
	private String register_limit_num;
	/**
	 * 课程的截至时间
	 */
	private String register_date;

	/**
	 * The status value is stored verbatim as a string; no set of allowed values is enforced here.
	 */
	private String register_result_status;
	/**
	 * 教师的简介
	 */
	private String teacher_brief;
	/**
	 * 课程的结束时间
	 */
	private String end_time;

	/**
	 * 老师的头像图片地址
	 */
	private String teacher_pic;
	/**
	 * 课程的开始时间
	 */
	private String start_time;

	/**
	 * 老师的姓名
	 */
	private String teacher_name;

	/**
	 * This field is distinct from register_limit_num above despite the similar name.
	 */
	private String registered_limit_num;
	
	/**
	 * 
	 * 上课的节数
	 * 
	 */
	private String courseNum;
	
	/**
	 * 开始注册的人数
	 */
	private String registering_num;
	
	/**
	 * 当前时间
	 */
	private String currTime;

	/**
	 * Like courseCode, createTime has no accessors in this class.
	 */
	private String createTime;
	
	/**
	 * 课程注册的开始时间
	 */
	private String register_time;
	
	/**
	 * courseCodeImg and courseTitleImg have no accessors either.
	 */
	private String courseCodeImg;
	
	private String courseTitleImg;
	
	/**
	 * fz_id, encryptCId, selectiveCourseId, semesterId and signlv each have a getter and setter.
	 * courseName in this group has none and is a separate field from course_name.
	 */
	private String fz_id;
	private String encryptCId;
	private String selectiveCourseId;
	private String courseName;
	private String semesterId;
	private String signlv;

	public String getClasses() {
		return classes;
	}

	/**
	 * This getter reads classroomLatitude, which is declared at the bottom of the class; Java
	 * allows fields anywhere in the body, so the position has no effect.
	 */
	public String getClassroomLatitude() {
		return classroomLatitude;
	}

	public String getClassroomLongitude() {
		return classroomLongitude;
	}

	public String getCourseNum() {
		return courseNum;
	}

	public String getCourse_address() {
		return course_address;
	}

	public String getCourse_beginTime() {
		return course_beginTime;
	}

	/**
	 * The accessor keeps the field's beign spelling, so renaming the field means renaming its
	 * getter and setter together.
	 */
	public String getCourse_beignDate() {
		return course_beignDate;
	}

	public String getCourse_brief() {
		return course_brief;
	}

	public String getCourse_endDate() {
		return course_endDate;
	}

	public String getCourse_id() {
		return course_id;
	}

	public String getCourse_name() {
		return course_name;
	}

	public String getCourse_pic() {
		return course_pic;
	}

	public String getCourse_type() {
		return course_type;
	}

	public String getCurrTime() {
		return currTime;
	}

	public String getEncryptCId() {
		return encryptCId;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getFz_id() {
		return fz_id;
	}

	public String getId() {
		return id;
	}

	public String getIs_collect() {
		return is_collect;
	}

	public String getJc_num() {
		return jc_num;
	}

	public String getJc_num_studyed() {
		return jc_num_studyed;
	}

	public String getRegister_date() {
		return register_date;
	}

	public String getRegister_limit_num() {
		return register_limit_num;
	}

	public String getRegister_result_status() {
		return register_result_status;
	}

	public String getRegister_time() {
		return register_time;
	}

	public String getRegistered_limit_num() {
		return registered_limit_num;
	}

	public String getRegistering_num() {
		return registering_num;
	}

	public String getSelectiveCourseId() {
		return selectiveCourseId;
	}

	public String getSemesterId() {
		return semesterId;
	}

	public String getSignlv() {
		return signlv;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getTeacher_brief() {
		return teacher_brief;
	}

	public String getTeacher_id() {
		return teacher_id;
	}

	public String getTeacher_intid() {
		return teacher_intid;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public String getTeacher_pic() {
		return teacher_pic;
	}

	public void setClasses(String classes) {
		this.classes = classes;
	}

	public void setClassroomLatitude(String classroomLatitude) {
		this.classroomLatitude = classroomLatitude;
	}

	public void setClassroomLongitude(String classroomLongitude) {
		this.classroomLongitude = classroomLongitude;
	}

	public void setCourseNum(String courseNum) {
		this.courseNum = courseNum;
	}

	public void setCourse_address(String course_address) {
		this.course_address = course_address;
	}

	public void setCourse_beginTime(String course_beginTime) {
		this.course_beginTime = course_beginTime;
	}

	public void setCourse_beignDate(String course_beignDate) {
		this.course_beignDate = course_beignDate;
	}

	public void setCourse_brief(String course_brief) {
		this.course_brief = course_brief;
	}

	public void setCourse_endDate(String course_endDate) {
		this.course_endDate = course_endDate;
	}

	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	public void setCourse_pic(String course_pic) {
		this.course_pic = course_pic;
	}

	public void setCourse_type(String course_type) {
		this.course_type = course_type;
	}

	public void setCurrTime(String currTime) {
		this.currTime = currTime;
	}

	public void setEncryptCId(String encryptCId) {
		this.encryptCId = encryptCId;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setFz_id(String fz_id) {
		this.fz_id = fz_id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIs_collect(String is_collect) {
		this.is_collect = is_collect;
	}

	public void setJc_num(String jc_num) {
		this.jc_num = jc_num;
	}

	public void setJc_num_studyed(String jc_num_studyed) {
		this.jc_num_studyed = jc_num_studyed;
	}

	public void setRegister_date(String register_date) {
		this.register_date = register_date;
	}

	public void setRegister_limit_num(String register_limit_num) {
		this.register_limit_num = register_limit_num;
	}

	public void setRegister_result_status(String register_result_status) {
		this.register_result_status = register_result_status;
	}

	public void setRegister_time(String register_time) {
		this.register_time = register_time;
	}

	public void setRegistered_limit_num(String registered_limit_num) {
		this.registered_limit_num = registered_limit_num;
	}

	public void setRegistering_num(String registering_num) {
		this.registering_num = registering_num;
	}

	public void setSelectiveCourseId(String selectiveCourseId) {
		this.selectiveCourseId = selectiveCourseId;
	}

	public void setSemesterId(String semesterId) {
		this.semesterId = semesterId;
	}

	public void setSignlv(String signlv) {
		this.signlv = signlv;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setTeacher_brief(String teacher_brief) {
		this.teacher_brief = teacher_brief;
	}

	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}

	public void setTeacher_intid(String teacher_intid) {
		this.teacher_intid = teacher_intid;
	}

	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}

	public void setTeacher_pic(String teacher_pic) {
		this.teacher_pic = teacher_pic;
	}

	/**
	 * The classroom coordinates are stored as text, like ClassRoomInfo's latitude and longitude,
	 * and are filled only through the setters above.
	 */
	private String classroomLongitude;
	
	private String classroomLatitude;
	
}
