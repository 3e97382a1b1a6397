/*
 * Represents one student's answer to a question as a Serializable bean: identifiers link it to the
 * question, question record, semester, course, schedule entry and student, and the content travels
 * with a picture count and a list of Pic objects. Each of the thirteen fields has a plain getter
 * and setter, and toString prints all of them.
 */
package com.talsarel.school.teacher.entitys;

import com.talsarel.school.entitys.Pic;

import java.io.Serializable;
import java.util.List;

public class QuestionAnswer implements Serializable {
	
	private String id;
	private String createDate;
	private String questionId;
	private String questionRecordId;
	private String semesterId;
	private String courseId;
	private String courseSchedId;
	private String stuId;
	private String stuName;
	private String answerContent;
	private String stuPicUrl;
	/**
	 * picNum is a String kept separately from pics, and nothing here keeps the two in step, so
	 * picNum "3" can sit beside a null or empty list; code that needs the real count should use
	 * pics.size() after a null check.
	 */
	private String picNum;
	/**
	 * Serializing this object also serializes the list it holds, so every element must be
	 * serializable for writing to succeed; the setter stores the caller's list and the getter
	 * returns that same list.
	 */
	private List<Pic> pics;
	
	public String getAnswerContent() {
		return answerContent;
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
	public String getPicNum() {
		return picNum;
	}
	public List<Pic> getPics() {
		return pics;
	}
	public String getQuestionId() {
		return questionId;
	}
	public String getQuestionRecordId() {
		return questionRecordId;
	}
	public String getSemesterId() {
		return semesterId;
	}
	public String getStuId() {
		return stuId;
	}
	public String getStuName() {
		return stuName;
	}
	public String getStuPicUrl() {
		return stuPicUrl;
	}
	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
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
	public void setPicNum(String picNum) {
		this.picNum = picNum;
	}
	public void setPics(List<Pic> pics) {
		this.pics = pics;
	}
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	public void setQuestionRecordId(String questionRecordId) {
		this.questionRecordId = questionRecordId;
	}
	public void setSemesterId(String semesterId) {
		this.semesterId = semesterId;
	}
	public void setStuId(String stuId) {
		this.stuId = stuId;
	}
	public void setStuName(String stuName) {
		this.stuName = stuName;
	}
	public void setStuPicUrl(String stuPicUrl) {
		this.stuPicUrl = stuPicUrl;
	}
	@Override
	public String toString() {
		return "QuestionAnswer [id=" + id + ", createDate=" + createDate + ", questionId=" + questionId
				+ ", questionRecordId=" + questionRecordId + ", semesterId=" + semesterId + ", courseId=" + courseId
				+ ", courseSchedId=" + courseSchedId + ", stuId=" + stuId + ", stuName=" + stuName + ", answerContent="
				+ answerContent + ", stuPicUrl=" + stuPicUrl + ", picNum=" + picNum + ", pics=" + pics + "]";
	}
}
