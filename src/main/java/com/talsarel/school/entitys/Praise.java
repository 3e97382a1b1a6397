/*
 * Records one like on a course as a Serializable bean with plain accessors. It holds who gave the
 * like, their name and picture, when it was added, and the related ids. Every field is a String,
 * addTime included, so sorting likes by time requires parsing that text first. Nothing here checks
 * that praiseUserId, praiseUserName and praiseUserPicUrl describe the same user.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

/**
 * 点赞（关注）
 */

public class Praise implements Serializable{

	private String id;
	private String courseId;
	private String academicPraiseId;
	private String praiseUserId;
	private String praiseUserName;
	private String praiseUserPicUrl;
	private String addTime;
	public String getAcademicPraiseId() {
		return academicPraiseId;
	}
	public String getAddTime() {
		return addTime;
	}
	public String getCourseId() {
		return courseId;
	}
	public String getId() {
		return id;
	}
	public String getPraiseUserId() {
		return praiseUserId;
	}
	public String getPraiseUserName() {
		return praiseUserName;
	}
	public String getPraiseUserPicUrl() {
		return praiseUserPicUrl;
	}
	public void setAcademicPraiseId(String academicPraiseId) {
		this.academicPraiseId = academicPraiseId;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setPraiseUserId(String praiseUserId) {
		this.praiseUserId = praiseUserId;
	}
	public void setPraiseUserName(String praiseUserName) {
		this.praiseUserName = praiseUserName;
	}
	public void setPraiseUserPicUrl(String praiseUserPicUrl) {
		this.praiseUserPicUrl = praiseUserPicUrl;
	}

}
