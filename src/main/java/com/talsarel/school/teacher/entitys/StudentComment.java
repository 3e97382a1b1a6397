/*
 * Holds one student comment tied to a schedule entry: six String fields with plain getters and
 * setters, no validation and no derived values, so id, stuId and courseSchedId are stored as given
 * and stay null until set.
 */
package com.talsarel.school.teacher.entitys;

public class StudentComment {
	
	private String content;
	private String courseSchedId;
	private String createDate;
	private String id;
	private String stuId;
	private String stuName;
	
	public String getContent() {
		return content;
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
	public String getStuId() {
		return stuId;
	}
	public String getStuName() {
		return stuName;
	}
	public void setContent(String content) {
		this.content = content;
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
	public void setStuId(String stuId) {
		this.stuId = stuId;
	}
	public void setStuName(String stuName) {
		this.stuName = stuName;
	}
}
