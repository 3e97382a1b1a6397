/*
 * Holds one comment record as nine string fields, each read and written through its own getter and
 * setter with no checks or conversion.
 */
package com.talsarel.school.entitys;

/**
 * Does not implement Serializable and does not override equals or hashCode, so two instances with
 * the same field values are still distinct in sets and as map keys, unlike the Comment class in
 * the gaojiao package.
 */
public class YuXiComment {
	private String commentUserId;
	private String commentUserName;
	private String commentUserPicUrl;
	private String content;
	private String courseEntryId;
	private String courseId;
	private String courseSchedId;
	/**
	 * Kept as text exactly as set; nothing here parses or checks it, so any date comparison has to
	 * convert it first.
	 */
	private String createDate;
	private String id;

	public String getCommentUserId() {
		return commentUserId;
	}

	public String getCommentUserName() {
		return commentUserName;
	}

	public String getCommentUserPicUrl() {
		return commentUserPicUrl;
	}

	public String getContent() {
		return content;
	}

	public String getCourseEntryId() {
		return courseEntryId;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCourseSchedId() {
		return courseSchedId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getId() {
		return id;
	}

	public void setCommentUserId(String commentUserId) {
		this.commentUserId = commentUserId;
	}

	public void setCommentUserName(String commentUserName) {
		this.commentUserName = commentUserName;
	}

	public void setCommentUserPicUrl(String commentUserPicUrl) {
		this.commentUserPicUrl = commentUserPicUrl;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCourseEntryId(String courseEntryId) {
		this.courseEntryId = courseEntryId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseSchedId(String courseSchedId) {
		this.courseSchedId = courseSchedId;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setId(String id) {
		this.id = id;
	}

}
