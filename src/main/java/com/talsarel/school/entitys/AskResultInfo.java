/*
 * Holds one course-linked prompt: course and schedule ids, a question code, type and count, a
 * start time and the cmd value. All fields sit behind getters and setters with no checks, and the
 * class is Serializable with only String and int fields.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

/**提问还是点名*/
public class AskResultInfo implements Serializable{
	private String cmd;
	private String courseId;
	private String courseSchedId;
	private String id;
	private String questionCode;
	/**
	 * The only int field, so an unset count reads 0; questionType and questionCode stay Strings
	 * and are never parsed here.
	 */
	private int questionNum;
	private String questionType;
	private String startTime;
	
	public String getCmd() {
		return cmd;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCourseSchedId() {
		return courseSchedId;
	}

	public String getId() {
		return id;
	}

	public String getQuestionCode() {
		return questionCode;
	}

	public int getQuestionNum() {
		return questionNum;
	}

	public String getQuestionType() {
		return questionType;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseSchedId(String courseSchedId) {
		this.courseSchedId = courseSchedId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setQuestionCode(String questionCode) {
		this.questionCode = questionCode;
	}

	public void setQuestionNum(int questionNum) {
		this.questionNum = questionNum;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	
}
