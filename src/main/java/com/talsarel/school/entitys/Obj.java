/*
 * Holds one research record as a Serializable bean with paired getters and setters and no logic.
 * The record covers its begin, end and final times, its category, owning school, department, grade
 * and subject, and who created it and last changed it, from which IP. Every field is a String, so
 * times, ids and the room list arrive and leave as raw text. Nothing parses, validates or links
 * one field to another. Being Serializable lets an instance be put into a Bundle or an Intent
 * extra.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Changing the
 * field set makes instances serialized earlier unreadable.
 */
public class Obj implements Serializable {

	private String belong_department;
	private String belong_grade;
	private String belong_subject;
	private String cover_img;
	/**
	 * final_time sits beside research_begin, research_end and update_time. The bean keeps no
	 * ordering between any of these time strings.
	 */
	private String final_time;
	private String frequency;
	private String hostid;
	private String id;
	/**
	 * The input_* trio and the update_* trio are set independently. No setter copies or stamps one
	 * from the other, so code that edits a record must set update_time, update_ip and
	 * update_user_id itself.
	 */
	private String input_ip;
	private String input_time;
	private String input_user_id;
	private String research_Introduction;
	private String research_auth;
	private String research_begin;
	/**
	 * research_cateId and research_cateName are stored separately and never checked against each
	 * other, so changing one leaves the other as it was.
	 */
	private String research_cateId;
	private String research_cateName;
	private String research_end;
	private String research_name;
	private String research_password;
	private String research_schoolId;
	private String research_type;
	private String research_up_id;
	/**
	 * roomList is a single String, not a collection. The bean imposes no separator, and any
	 * splitting into rooms is left to callers.
	 */
	private String roomList;
	/**
	 * status is free text. The bean defines no allowed values, so callers must agree on them among
	 * themselves.
	 */
	private String status;
	private String update_ip;
	private String update_time;
	private String update_user_id;

	public String getBelong_department() {
		return belong_department;
	}

	public String getBelong_grade() {
		return belong_grade;
	}

	public String getBelong_subject() {
		return belong_subject;
	}

	public String getCover_img() {
		return cover_img;
	}

	public String getFinal_time() {
		return final_time;
	}

	public String getFrequency() {
		return frequency;
	}

	public String getHostid() {
		return hostid;
	}

	public String getId() {
		return id;
	}

	public String getInput_ip() {
		return input_ip;
	}

	public String getInput_time() {
		return input_time;
	}

	public String getInput_user_id() {
		return input_user_id;
	}

	public String getResearch_Introduction() {
		return research_Introduction;
	}

	public String getResearch_auth() {
		return research_auth;
	}

	public String getResearch_begin() {
		return research_begin;
	}

	public String getResearch_cateId() {
		return research_cateId;
	}

	public String getResearch_cateName() {
		return research_cateName;
	}

	public String getResearch_end() {
		return research_end;
	}

	public String getResearch_name() {
		return research_name;
	}

	public String getResearch_password() {
		return research_password;
	}

	public String getResearch_schoolId() {
		return research_schoolId;
	}

	public String getResearch_type() {
		return research_type;
	}

	public String getResearch_up_id() {
		return research_up_id;
	}

	public String getRoomList() {
		return roomList;
	}

	public String getStatus() {
		return status;
	}

	public String getUpdate_ip() {
		return update_ip;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public String getUpdate_user_id() {
		return update_user_id;
	}

	/**
	 * Setters store the given reference without trimming or null checks, so a null from the source
	 * simply sets the field to null.
	 */
	public void setBelong_department(String belong_department) {
		this.belong_department = belong_department;
	}

	public void setBelong_grade(String belong_grade) {
		this.belong_grade = belong_grade;
	}

	public void setBelong_subject(String belong_subject) {
		this.belong_subject = belong_subject;
	}

	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}

	public void setFinal_time(String final_time) {
		this.final_time = final_time;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public void setHostid(String hostid) {
		this.hostid = hostid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInput_ip(String input_ip) {
		this.input_ip = input_ip;
	}

	public void setInput_time(String input_time) {
		this.input_time = input_time;
	}

	public void setInput_user_id(String input_user_id) {
		this.input_user_id = input_user_id;
	}

	public void setResearch_Introduction(String research_Introduction) {
		this.research_Introduction = research_Introduction;
	}

	public void setResearch_auth(String research_auth) {
		this.research_auth = research_auth;
	}

	public void setResearch_begin(String research_begin) {
		this.research_begin = research_begin;
	}

	public void setResearch_cateId(String research_cateId) {
		this.research_cateId = research_cateId;
	}

	public void setResearch_cateName(String research_cateName) {
		this.research_cateName = research_cateName;
	}

	public void setResearch_end(String research_end) {
		this.research_end = research_end;
	}

	public void setResearch_name(String research_name) {
		this.research_name = research_name;
	}

	public void setResearch_password(String research_password) {
		this.research_password = research_password;
	}

	public void setResearch_schoolId(String research_schoolId) {
		this.research_schoolId = research_schoolId;
	}

	public void setResearch_type(String research_type) {
		this.research_type = research_type;
	}

	public void setResearch_up_id(String research_up_id) {
		this.research_up_id = research_up_id;
	}

	public void setRoomList(String roomList) {
		this.roomList = roomList;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUpdate_ip(String update_ip) {
		this.update_ip = update_ip;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public void setUpdate_user_id(String update_user_id) {
		this.update_user_id = update_user_id;
	}

}
