/*
 * Holds one teaching research record as a plain data object: every field is public and also has a
 * getter and setter, so code may use either, and both reach the same state. Every scalar value,
 * including the begin, end and time fields, is kept as a string, and nothing here parses or checks
 * it. rooms nests a list of JoinTeachingResearchRoom objects. The class is Serializable but
 * declares no serialVersionUID, so Java computes one from the class shape, and adding or changing
 * members stops older serialized forms from being read.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;
import java.util.List;

public class TeachingResearch implements Serializable {

	public String RESEARCH_STATUS;
	public String cover_img;
	public String publishStatus;
	//结束日期
	public String research_end;
	public String research_Introduction;
	
	public String research_cateName;
	//授权
	public String research_auth;
	/**
	 * A string in whatever format the source supplies; nothing here compares it with research_end,
	 * so begin after end is not rejected.
	 */
	public String research_begin;
	
	/**
	 * Held by reference: getRooms returns this same list, so changes a caller makes show up here,
	 * and the field stays null until set. For Java serialization of a non-empty list to succeed,
	 * JoinTeachingResearchRoom must be serializable too.
	 */
	public List<JoinTeachingResearchRoom> rooms;
    public String research_cateId;
    
    public String research_schoolId;
    public String research_name;
    /**
     * Stored and returned as a plain string; this class applies no hashing or masking to it.
     */
    public String research_password;
	public String getRESEARCH_STATUS() {
		return RESEARCH_STATUS;
	}

	public String getCover_img() {
		return cover_img;
	}

	public String getPublishStatus() {
		return publishStatus;
	}

	public String getResearch_end() {
		return research_end;
	}


	public String getResearch_Introduction() {
		return research_Introduction;
	}

	public String getResearch_cateName() {
		return research_cateName;
	}

	public String getResearch_auth() {
		return research_auth;
	}

	public String getResearch_begin() {
		return research_begin;
	}

	public List<JoinTeachingResearchRoom> getRooms() {
		return rooms;
	}

	public String getResearch_cateId() {
		return research_cateId;
	}

	public String getResearch_schoolId() {
		return research_schoolId;
	}

	public String getResearch_name() {
		return research_name;
	}

	public String getResearch_password() {
		return research_password;
	}

	/**
	 * The parameter rESEARCH_STATUS differs from the field only in case, so the bare assignment
	 * targets the field; giving the parameter the field's exact name would turn this into a
	 * self-assignment.
	 */
	public void setRESEARCH_STATUS(String rESEARCH_STATUS) {
		RESEARCH_STATUS = rESEARCH_STATUS;
	}

	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}

	public void setPublishStatus(String publishStatus) {
		this.publishStatus = publishStatus;
	}

	public void setResearch_end(String research_end) {
		this.research_end = research_end;
	}

	public void setResearch_Introduction(String research_Introduction) {
		this.research_Introduction = research_Introduction;
	}

	public void setResearch_cateName(String research_cateName) {
		this.research_cateName = research_cateName;
	}

	public void setResearch_auth(String research_auth) {
		this.research_auth = research_auth;
	}

	public void setResearch_begin(String research_begin) {
		this.research_begin = research_begin;
	}

	public void setRooms(List<JoinTeachingResearchRoom> rooms) {
		this.rooms = rooms;
	}

	public void setResearch_cateId(String research_cateId) {
		this.research_cateId = research_cateId;
	}

	public void setResearch_schoolId(String research_schoolId) {
		this.research_schoolId = research_schoolId;
	}

	public void setResearch_name(String research_name) {
		this.research_name = research_name;
	}

	public void setResearch_password(String research_password) {
		this.research_password = research_password;
	}

	public String getB_year_month_day() {
		return b_year_month_day;
	}

	public void setB_year_month_day(String b_year_month_day) {
		this.b_year_month_day = b_year_month_day;
	}

	public String getInput_time() {
		return input_time;
	}

	public void setInput_time(String input_time) {
		this.input_time = input_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBelong_subject() {
		return belong_subject;
	}

	public void setBelong_subject(String belong_subject) {
		this.belong_subject = belong_subject;
	}

	public String getBelong_grade() {
		return belong_grade;
	}

	public void setBelong_grade(String belong_grade) {
		this.belong_grade = belong_grade;
	}

	public String getBelong_department() {
		return belong_department;
	}

	public void setBelong_department(String belong_department) {
		this.belong_department = belong_department;
	}

	public String getResearch_type() {
		return research_type;
	}

	public void setResearch_type(String research_type) {
		this.research_type = research_type;
	}

	public String getResearch_up_id() {
		return research_up_id;
	}

	public void setResearch_up_id(String research_up_id) {
		this.research_up_id = research_up_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String b_year_month_day;
	public String id;
	public String input_time;
	public String update_time;
	/**
	 * Independent of RESEARCH_STATUS and publishStatus; the three are separate strings and nothing
	 * here keeps them consistent.
	 */
	public String status;
	public String type;
	
	//所属学科
	public String belong_subject;
	//所属年级
	public String belong_grade;
	//所属部门
	public String belong_department;
	public String research_type;
	public String research_up_id;
	public String getAm_pm() {
		return am_pm;
	}

	public void setAm_pm(String am_pm) {
		this.am_pm = am_pm;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	/**
	 * The input_* and update_* fields are plain strings set only through their setters or by
	 * direct assignment; nothing in this class fills them automatically.
	 */
	public String input_ip;
	//上午下午标识
	public String am_pm;
	/**
	 * begin_time, end_time and final_time sit alongside research_begin and research_end as
	 * separate strings; no code here derives one from another.
	 */
	public String begin_time;

	public String end_time;
	
	public String final_time;
	/**
	 * A string even if it holds a number, so callers must parse it; an unset value is null, not 0.
	 */
	public String frequency;

	public String getFinal_time() {
		return final_time;
	}

	public void setFinal_time(String final_time) {
		this.final_time = final_time;
	}

	public String getInput_ip() {
		return input_ip;
	}

	public void setInput_ip(String input_ip) {
		this.input_ip = input_ip;
	}

	public String getInput_user_id() {
		return input_user_id;
	}

	public void setInput_user_id(String input_user_id) {
		this.input_user_id = input_user_id;
	}

	public String getInput_user_name() {
		return input_user_name;
	}

	public void setInput_user_name(String input_user_name) {
		this.input_user_name = input_user_name;
	}

	public String getUpdate_ip() {
		return update_ip;
	}

	public void setUpdate_ip(String update_ip) {
		this.update_ip = update_ip;
	}

	public String getUpdate_user_id() {
		return update_user_id;
	}

	public void setUpdate_user_id(String update_user_id) {
		this.update_user_id = update_user_id;
	}

	public String input_user_id;
	public String input_user_name;
	public String update_ip;
	//更新者id
	public String update_user_id;

	
}
