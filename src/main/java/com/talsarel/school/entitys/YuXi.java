/*
 * Holds one YuXi entry as a serializable data object: private fields behind getters and setters,
 * nested lists of comments, pictures, videos, documents, tasks and praises, and a public isPlay
 * flag. Every scalar except isPlay is a string, including dates and fields named as counts, so
 * callers must parse before comparing or computing. List fields stay null until set, and each
 * getter returns the stored list itself, so a caller's edits change this object. For a non-empty
 * list to serialize, its element class must implement Serializable.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;
import java.util.List;

public class YuXi implements Serializable {

	public String getId() {
		return id;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public String getEndTime() {
		return endTime;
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

	public String getStuIsYesType() {
		return stuIsYesType;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getVoiceRecordUrl() {
		return voiceRecordUrl;
	}

	public String getVoiceRecordTime() {
		return voiceRecordTime;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getAcademicType() {
		return academicType;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getPicNum() {
		return picNum;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCourseSchedId() {
		return courseSchedId;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public List<LessonComment> getComments() {
		return comments;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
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

	public void setStuIsYesType(String stuIsYesType) {
		this.stuIsYesType = stuIsYesType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setVoiceRecordUrl(String voiceRecordUrl) {
		this.voiceRecordUrl = voiceRecordUrl;
	}

	public void setVoiceRecordTime(String voiceRecordTime) {
		this.voiceRecordTime = voiceRecordTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setAcademicType(String academicType) {
		this.academicType = academicType;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}

	public void setComments(List<LessonComment> comments) {
		this.comments = comments;
	}

	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}

	private String id;
	private String courseName;
	private String beginTime;
	private String endTime;
	/**
	 * praiseNum and commentNum are strings, so a caller bumping one must parse it, add, and store
	 * the text back, for example turning "3" into "4".
	 */
	private String praiseNum;
	private String userId;
	private String userNickName;
	private String userPicUrl;
	private String stuIsYesType;
	private String commentNum;
	private String name;
	private String content;
	private String voiceRecordUrl;
	private String voiceRecordTime;
	private String academicType;
	private String addTime;
	private String courseId;
	private String courseSchedId;
	private String picNum;

	/**
	 * The accessors are spelled Ispic with a lower-case p while the field is isPicType, so tools
	 * that infer property names from accessors see ispicType.
	 */
	public void setIspicType(String isPicType) {
		this.isPicType = isPicType;
	}

	private String isPicType;
	private String budongPage;
	private List<LessonComment> comments;

	/**
	 * Reachable both as a public field and through isPlay and setPlay, which change the same
	 * value; it starts false.
	 */
	public boolean isPlay = false;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getSubStatus() {
		return subStatus;
	}

	public void setSubStatus(String subStatus) {
		this.subStatus = subStatus;
	}

	/**
	 * groupId and groupName are set independently; nothing here checks that they describe the same
	 * group.
	 */
	private String groupId;

	private String groupName;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * status, subStatus and openStatus are separate strings; nothing here keeps them consistent
	 * with each other or with openDate and endDate.
	 */
	private String status;

	private String subStatus;

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	/**
	 * Separate from endTime; the class holds both and never derives one from the other.
	 */
	private String endDate;

	public String getOpenDate() {
		return openDate;
	}

	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}

	private String openDate;

	public String getOpenStatus() {
		return openStatus;
	}

	public void setOpenStatus(String openStatus) {
		this.openStatus = openStatus;
	}

	private String openStatus;

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public List<Pic> getPics() {
		return pics;
	}

	public void setPics(List<Pic> pics) {
		this.pics = pics;
	}

	public List<YuXiDocument> getDocuments() {
		return documents;
	}

	public void setDocuments(List<YuXiDocument> documents) {
		this.documents = documents;
	}

	public List<Pic> getVideoThumbs() {
		return videoThumbs;
	}

	public void setVideoThumbs(List<Pic> videoThumbs) {
		this.videoThumbs = videoThumbs;
	}

	public List<YuXiVideo> getVideos() {
		return videos;
	}

	public void setVideos(List<YuXiVideo> videos) {
		this.videos = videos;
	}

	public void setPicNum(String picNum) {
		this.picNum = picNum;
	}

	/**
	 * pics and videoThumbs share the Pic element type, so which list an item belongs to depends
	 * only on which setter received it.
	 */
	private List<Pic> pics;
	private List<Pic> videoThumbs;
	private List<YuXiVideo> videos;
	private List<YuXiDocument> documents;

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getBudongPage() {
		return budongPage;
	}

	public void setBudongPage(String budongPage) {
		this.budongPage = budongPage;
	}

	private String createDate;

	public String getIspicType() {
		return isPicType;
	}

	public void setCourseSchedId(String courseSchedId) {
		this.courseSchedId = courseSchedId;
	}

	public List<Tasks> getTasks() {
		return tasks;
	}

	public void setTasks(List<Tasks> tasks) {
		this.tasks = tasks;
	}

	private List<Tasks> tasks;

	public String getIs_fz() {
		return is_fz;
	}

	public void setIs_fz(String is_fz) {
		this.is_fz = is_fz;
	}

	private String is_fz;

	/**
	 * Kept apart from praiseNum, just as comments is kept apart from commentNum; setting a list
	 * never updates the matching count string, so the two can differ.
	 */
	private List<Praise> praises;

	public List<Praise> getPraises() {
		return praises;
	}

	public void setPraises(List<Praise> praises) {
		this.praises = praises;
	}
}
