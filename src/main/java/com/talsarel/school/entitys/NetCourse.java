/*
 * Carries one online course's details, together with the current user's flags toward it, as a
 * Serializable bean. Because of this, an instance can be written into a Bundle or an Intent extra.
 * Every field is a String with a plain getter and setter and no checks, including the yes/no
 * flags, the score, the limit and the head count. Callers decide what text counts as true and must
 * parse numbers themselves.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape. Adding,
 * removing or renaming a field changes that value, and instances serialized before the change can
 * no longer be read.
 */
public class NetCourse implements Serializable {

	// 课程名称
	private String course_name;
	// 教师名称
	private String teacher_name;
	// 老师id
	private String teacher_id;
	/**
	 * Dates stay as the raw strings received. The bean parses no date format and never checks
	 * begin_date against end_date.
	 */
	private String begin_date;
	// 课程分数
	private String score;
	// 操作表id
	private String grader_id;
	// 是否选课
	private String isSelectCourse;
	// 是否关注
	private String isCollect;
	// 是否评价
	private String isComment;
	// 是否满员
	private String isFull;
	// 限制人数
	private String limit_number;
	// 课程id
	private String netCourseId;
	// 照片地址
	private String pic;
	// 课程人数
	private String stuNum;
	private String end_date;
	private String content;
	private String teacher_info;
	private String teacher_pic;

	public String getBegin_date() {
		return begin_date;
	}

	public String getContent() {
		return content;
	}

	public String getCourse_name() {
		return course_name;
	}

	public String getEnd_date() {
		return end_date;
	}

	public String getGrader_id() {
		return grader_id;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public String getIsComment() {
		return isComment;
	}

	public String getIsFull() {
		return isFull;
	}

	public String getIsSelectCourse() {
		return isSelectCourse;
	}

	public String getLimit_number() {
		return limit_number;
	}

	public String getNetCourseId() {
		return netCourseId;
	}

	public String getPic() {
		return pic;
	}

	public String getScore() {
		return score;
	}

	public String getStuNum() {
		return stuNum;
	}

	public String getTeacher_id() {
		return teacher_id;
	}

	public String getTeacher_info() {
		return teacher_info;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public String getTeacher_pic() {
		return teacher_pic;
	}

	public void setBegin_date(String begin_date) {
		this.begin_date = begin_date;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public void setGrader_id(String grader_id) {
		this.grader_id = grader_id;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}

	/**
	 * Stores the flag as given. It is not recomputed from stuNum and limit_number, so the three
	 * can disagree; after changing either count, the caller must set this flag too if it should
	 * stay in step.
	 */
	public void setIsFull(String isFull) {
		this.isFull = isFull;
	}

	public void setIsSelectCourse(String isSelectCourse) {
		this.isSelectCourse = isSelectCourse;
	}

	public void setLimit_number(String limit_number) {
		this.limit_number = limit_number;
	}

	public void setNetCourseId(String netCourseId) {
		this.netCourseId = netCourseId;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setStuNum(String stuNum) {
		this.stuNum = stuNum;
	}

	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}

	public void setTeacher_info(String teacher_info) {
		this.teacher_info = teacher_info;
	}

	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}

	public void setTeacher_pic(String teacher_pic) {
		this.teacher_pic = teacher_pic;
	}

}
