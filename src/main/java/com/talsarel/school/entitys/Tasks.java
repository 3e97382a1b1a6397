/*
 * Holds one posted task entry: its text, course and schedule ids, author details, score, comment
 * and picture counts, voice record details, and lists of comments, documents, pictures, video
 * thumbnails and videos. Only getPyContent and getScore guard against null by returning an empty
 * string; every other getter returns the stored value as is, so the list fields stay null until
 * set. The public isPlay flag sits outside the accessor pattern and starts false.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;
import java.util.List;

public class Tasks implements Serializable {
    /**
     * commentNum and picNum are stored apart from the comments and pics lists; nothing here
     * updates a count when a list changes, so they can disagree.
     */
    private String commentNum;
    private List<LessonComment> comments;
    private String content;
    private String courseId;
    private String courseName;
    private String courseSchedId;
    private String createDate;
    private List<YuXiDocument> documents;
    private String id;
    private String picNum;
    private List<Pic> pics;
    private String pyContent;
    private String pyId;
    private String score;
    private String userId;
    private String userNickName;
    private String userPicUrl;
    /**
     * Shares the Pic element type with pics but is held in its own field and set through its own
     * setter.
     */
    private List<Pic> videoThumbs;
    private List<YuXiVideo> videos;
    private String voiceRecordTime;
    private String voiceRecordUrl;
    /**
     * Public with no getter or setter, so callers read and write it directly; as a boolean field
     * it is false until assigned.
     */
    public boolean isPlay;

    public String getCommentNum() {
        return commentNum;
    }

    public List<LessonComment> getComments() {
        return comments;
    }

    public String getContent() {
        return content;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCourseSchedId() {
        return courseSchedId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public List<YuXiDocument> getDocuments() {
        return documents;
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

    /**
     * Maps null to an empty string so callers can display or compare the value without a null
     * check; a stored empty string comes back unchanged.
     */
    public String getPyContent() {
        return pyContent == null ? "" : pyContent;
    }

    public String getPyId() {
        return pyId;
    }

    /**
     * Same null-to-empty mapping as getPyContent; the setter still accepts null, so the field
     * itself can be null while this getter returns empty text.
     */
    public String getScore() {
        return score == null ? "" : score;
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

    public List<Pic> getVideoThumbs() {
        return videoThumbs;
    }

    public List<YuXiVideo> getVideos() {
        return videos;
    }

    public String getVoiceRecordTime() {
        return voiceRecordTime;
    }

    public String getVoiceRecordUrl() {
        return voiceRecordUrl;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public void setComments(List<LessonComment> comments) {
        this.comments = comments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCourseSchedId(String courseSchedId) {
        this.courseSchedId = courseSchedId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDocuments(List<YuXiDocument> documents) {
        this.documents = documents;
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

    public void setPyContent(String pyContent) {
        this.pyContent = pyContent;
    }

    public void setPyId(String pyId) {
        this.pyId = pyId;
    }

    public void setScore(String score) {
        this.score = score;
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

    public void setVideoThumbs(List<Pic> videoThumbs) {
        this.videoThumbs = videoThumbs;
    }

    public void setVideos(List<YuXiVideo> videos) {
        this.videos = videos;
    }

    public void setVoiceRecordTime(String voiceRecordTime) {
        this.voiceRecordTime = voiceRecordTime;
    }

    public void setVoiceRecordUrl(String voiceRecordUrl) {
        this.voiceRecordUrl = voiceRecordUrl;
    }

}
