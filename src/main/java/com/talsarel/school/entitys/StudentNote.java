/*
 * Serializable note record with sixteen private fields, fifteen strings and one list, each behind
 * a plain getter and setter that neither check nor convert values, so numbers, dates and flags
 * stay as the strings given.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * 学生笔记。noteType "1" 为本人笔记，"2" 为转发的笔记（noteId 为原笔记）；
 * 数量字段以字符串下发；voiceRecordTime 为语音秒数。
 */
public class StudentNote implements Serializable {
	private String id;
	private String noteId;
	/**
	 * No check limits noteType to the two documented values.
	 */
	private String noteType;
	private String content;
	/**
	 * Set apart from pics, so nothing keeps this count equal to the list size.
	 */
	private String picNum;
	/**
	 * Serializing a note also serializes this list, so Pic and the list class must be serializable
	 * too.
	 */
	private List<Pic> pics;
	private String voiceRecordUrl;
	private String voiceRecordTime;
	private String courseId;
	private String courseName;
	private String userId;
	private String userNickName;
	private String userPicUrl;
	/**
	 * Kept in whatever format it is set with; this class does no date parsing.
	 */
	private String createDate;
	/**
	 * Praise and comment counts are strings; callers must parse them before doing arithmetic.
	 */
	private String praiseNum;
	private String commentNum;

	public String getId() {
		return id;
	}

	public String getNoteId() {
		return noteId;
	}

	public String getNoteType() {
		return noteType;
	}

	public String getContent() {
		return content;
	}

	public String getPicNum() {
		return picNum;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this note.
	 */
	public List<Pic> getPics() {
		return pics;
	}

	public String getVoiceRecordUrl() {
		return voiceRecordUrl;
	}

	public String getVoiceRecordTime() {
		return voiceRecordTime;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public String getUserPicUrl() {
		return userPicUrl;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}

	public void setNoteType(String noteType) {
		this.noteType = noteType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPicNum(String picNum) {
		this.picNum = picNum;
	}

	/**
	 * Keeps the caller's list by reference rather than copying it.
	 */
	public void setPics(List<Pic> pics) {
		this.pics = pics;
	}

	public void setVoiceRecordUrl(String voiceRecordUrl) {
		this.voiceRecordUrl = voiceRecordUrl;
	}

	public void setVoiceRecordTime(String voiceRecordTime) {
		this.voiceRecordTime = voiceRecordTime;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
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

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}
}
