package com.talsarel.school.entitys;

import java.io.Serializable;
import java.util.Objects;

/**
 * Serializable; every field is a String stored as given.
 */
public class LessonComment implements Serializable {
	private String academicCommentId;
	private String addTime;
	private String commentUserId;
	private String commentUserName;
	private String commentUserPicUrl;
	private String content;
	private String courseId;
	private String courseNoteId;
	private String courseSchedId;
	private String createDate;
	private String id;
	/**
	 * @return the academicCommentId
	 */
	public String getAcademicCommentId() {
		return academicCommentId;
	}
	/**
	 * @return the addTime
	 */
	public String getAddTime() {
		return addTime;
	}
	/**
	 * @return the commentUserId
	 */
	public String getCommentUserId() {
		return commentUserId;
	}
	/**
	 * @return the commentUserName
	 */
	public String getCommentUserName() {
		return commentUserName;
	}
	/**
	 * @return the commentUserPicUrl
	 */
	public String getCommentUserPicUrl() {
		return commentUserPicUrl;
	}
	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}
	/**
	 * @return the courseId
	 */
	public String getCourseId() {
		return courseId;
	}
	/**
	 * @return the courseNoteId
	 */
	public String getCourseNoteId() {
		return courseNoteId;
	}
	/**
	 * @return the courseSchedId
	 */
	public String getCourseSchedId() {
		return courseSchedId;
	}
	/**
	 * @return the createDate
	 */
	public String getCreateDate() {
		return createDate;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param academicCommentId the academicCommentId to set
	 */
	public void setAcademicCommentId(String academicCommentId) {
		this.academicCommentId = academicCommentId;
	}
	/**
	 * @param addTime the addTime to set
	 */
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	/**
	 * @param commentUserId the commentUserId to set
	 */
	public void setCommentUserId(String commentUserId) {
		this.commentUserId = commentUserId;
	}
	/**
	 * @param commentUserName the commentUserName to set
	 */
	public void setCommentUserName(String commentUserName) {
		this.commentUserName = commentUserName;
	}
	/**
	 * @param commentUserPicUrl the commentUserPicUrl to set
	 */
	public void setCommentUserPicUrl(String commentUserPicUrl) {
		this.commentUserPicUrl = commentUserPicUrl;
	}
	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * @param courseId the courseId to set
	 */
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	/**
	 * @param courseNoteId the courseNoteId to set
	 */
	public void setCourseNoteId(String courseNoteId) {
		this.courseNoteId = courseNoteId;
	}
	/**
	 * @param courseSchedId the courseSchedId to set
	 */
	public void setCourseSchedId(String courseSchedId) {
		this.courseSchedId = courseSchedId;
	}
	/**
	 * @param createDate the createDate to set
	 */
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Two comments are equal when both id and content match; two null fields count as matching.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof LessonComment) {
			LessonComment fg = (LessonComment) o;
			// Null fields on either side are compared without being dereferenced.
			if (Objects.equals(fg.getId(), this.id)&&Objects.equals(fg.getContent(), this.content)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Hashes the concatenation id+content, where a null field becomes the text "null". Example: id
	 * "7" and content "ok" hash as "7ok". Equal comments always share a hash, but id "1" with "23"
	 * and id "12" with "3" also collide.
	 */
	@Override
	public int hashCode() {
		return (this.id+this.content).hashCode();
	}
}
