/*
 * Holds one note's text, picture count, voice recording, course, author and counter values as
 * strings, plus an attached picture list and comment list. Accessors store and return values as
 * given, and the list getters hand back the same list object the setter received, so changes made
 * through either reference are seen by both. Serializing a note also serializes both lists and
 * their elements, which succeeds only if each list and every element in it is Serializable.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;
import java.util.List;

public class LessonNote implements Serializable{
	private String id;
	private String content;
	/**
	 * picNum is a string independent of pics; nothing here keeps it equal to the list's size.
	 */
	private String picNum;
	private String voiceRecordTime;
	private String voiceRecordUrl;
	private String courseSchedId;
	private String courseId;
	private String courseName;
	private String userId;
	private String userNickName;
	private String userPicUrl;
	private String isTeacher;
	private String createDate;
	private String praiseNum;
	private String commentNum;
	/**
	 * isPlay is a public field with no accessor; it starts false and, not being transient, is
	 * written with the note when serialized.
	 */
	public boolean isPlay;
	public String getId() {
		return id;
	}
	public String getContent() {
		return content;
	}
	public String getPicNum() {
		return picNum;
	}
	public String getVoiceRecordTime() {
		return voiceRecordTime;
	}
	public String getVoiceRecordUrl() {
		return voiceRecordUrl;
	}
	public String getCourseSchedId() {
		return courseSchedId;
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
	public String getIsTeacher() {
		return isTeacher;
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
	public void setContent(String content) {
		this.content = content;
	}
	public void setPicNum(String picNum) {
		this.picNum = picNum;
	}
	public void setVoiceRecordTime(String voiceRecordTime) {
		this.voiceRecordTime = voiceRecordTime;
	}
	public void setVoiceRecordUrl(String voiceRecordUrl) {
		this.voiceRecordUrl = voiceRecordUrl;
	}
	public void setCourseSchedId(String courseSchedId) {
		this.courseSchedId = courseSchedId;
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
	public void setIsTeacher(String isTeacher) {
		this.isTeacher = isTeacher;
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
	/**
	 * pics and comments stay null until set, so callers must check for null before iterating.
	 */
	private List<Pic> pics;
	public List<Pic> getPics() {
		return pics;
	}
	public void setPics(List<Pic> pics) {
		this.pics = pics;
	}
	private List<LessonComment> comments;

	public List<LessonComment> getComments() {
		return comments;
	}
	public void setComments(List<LessonComment> comments) {
		this.comments = comments;
	}
	
}
