/*
 * Describes one evaluation entry as a Serializable bean with paired accessors and no logic. The
 * entry is tied to a course, class and teacher, and has its activity, template, evaluation name
 * and type, timing fields and school flag. It holds every field of PingJiaNo, plus class, course,
 * teacher and evaluating_type fields. Neither class extends or converts to the other, so data
 * moves between them only by copying field by field.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class PingJiaContent implements Serializable {
	private String activityId;
	private String class_id;
	private String class_name;
	/**
	 * course_id and course_name are set separately and never checked against each other. The same
	 * holds for class_id with class_name and for teacher_id with teacher_name.
	 */
	private String course_id;
	private String course_name;
	private String evaluating_name;
	private String evaluating_type;
	/**
	 * A String flag. The bean defines no true or false values, so callers must agree on the text
	 * used.
	 */
	private String is_school;
	private String status_time;
	private String teacher_id;
	private String teacher_name;
	private String templet_content;
	private String templet_id;
	/**
	 * The accessors for eDetailId, eMD and eYear keep the field's lowercase first letter, as
	 * geteDetailId, geteMD and geteYear. A search for getEDetailId or similar names finds nothing.
	 */
	private String eDetailId;
	private String eMD;
	private String eYear;

	public String getActivityId() {
		return activityId;
	}

	public String getClass_id() {
		return class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public String getCourse_id() {
		return course_id;
	}

	public String getCourse_name() {
		return course_name;
	}

	public String getEvaluating_name() {
		return evaluating_name;
	}

	public String getEvaluating_type() {
		return evaluating_type;
	}

	public String getIs_school() {
		return is_school;
	}

	public String getStatus_time() {
		return status_time;
	}

	public String getTeacher_id() {
		return teacher_id;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public String getTemplet_content() {
		return templet_content;
	}

	public String getTemplet_id() {
		return templet_id;
	}

	public String geteDetailId() {
		return eDetailId;
	}

	public String geteMD() {
		return eMD;
	}

	public String geteYear() {
		return eYear;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	public void setEvaluating_name(String evaluating_name) {
		this.evaluating_name = evaluating_name;
	}

	public void setEvaluating_type(String evaluating_type) {
		this.evaluating_type = evaluating_type;
	}

	public void setIs_school(String is_school) {
		this.is_school = is_school;
	}

	public void setStatus_time(String status_time) {
		this.status_time = status_time;
	}

	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}

	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}

	public void setTemplet_content(String templet_content) {
		this.templet_content = templet_content;
	}

	public void setTemplet_id(String templet_id) {
		this.templet_id = templet_id;
	}

	public void seteDetailId(String eDetailId) {
		this.eDetailId = eDetailId;
	}

	public void seteMD(String eMD) {
		this.eMD = eMD;
	}

	public void seteYear(String eYear) {
		this.eYear = eYear;
	}

}
