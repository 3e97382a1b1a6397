/*
 * Holds one diary entry with its comment and picture lists, author details and text counters.
 * commentNum, picNum and praiseNum are Strings kept apart from the lists, so changing a list never
 * updates its count.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;
import java.util.List;

public class ActivityDiary implements Serializable{
	private String activityId;
	private String activityTitle;
	private String commentNum;
	/**
	 * The setters store the given list reference itself, so later changes made through the
	 * caller's list show up here too. Java serialization of a diary also writes these lists, which
	 * works only if the lists and their elements are serializable.
	 */
	private List<DiaryComment> comments;
	private String content;
	private String createDate;
	private String id;
	private String picNum;
	private List<Pic> pics;
	private String praiseNum;
	private String userId;
	private String userNickName;
	private String userPicUrl;
	
	/**
	 * Public flag outside the getter and setter pairs, false on every new instance; callers read
	 * and write it directly.
	 */
	public boolean commentFlag = false;

	public String getActivityId() {
		return activityId;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public List<DiaryComment> getComments() {
		return comments;
	}

	public String getContent() {
		return content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getId() {
		return id;
	}

	public String getPicNum() {
		return picNum;
	}

	public List<Pic> getPics() {
		return pics;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public String getUserPicUrl() {
		// Appends a fixed suffix on every call, so a stored "a" returns "a_z100x100"; passing that
		// result back to setUserPicUrl would add the suffix a second time.
		return userPicUrl+"_z100x100";
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public void setComments(List<DiaryComment> comments) {
		this.comments = comments;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPicNum(String picNum) {
		this.picNum = picNum;
	}

	public void setPics(List<Pic> pics) {
		this.pics = pics;
	}

	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public void setUserPicUrl(String userPicUrl) {
		this.userPicUrl = userPicUrl;
	}
}
