/*
 * Course announcement: id, owning courseId, name, creation date and readNum, all strings with
 * getters and setters.
 */
package com.talsarel.school.entitys;

/**
 * 课程公告
 */
public class NoticeData {
	private String id;
	private String courseId;
	private String name;
	private String createDate;
	/**
	 * A string even though it is a count, so a caller has to parse it before doing any arithmetic.
	 */
	private String readNum;

	public String getId() {
		return id;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getName() {
		return name;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getReadNum() {
		return readNum;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setReadNum(String readNum) {
		this.readNum = readNum;
	}
}
