/*
 * Serializable bean for one question: a numeric command and type, plus name, record id and start
 * time as strings. Each field has a plain getter and setter with no checks.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class QuestionInfo implements Serializable {

	private int cmd;

	private String questionName;

	private String questionRecordId;

	private int questionType;

	/**
	 * The start time is kept as an unparsed string, and no format is checked or enforced here.
	 */
	private String startTime;

	public int getCmd() {
		return cmd;
	}

	public String getQuestionName() {
		return questionName;
	}

	public String getQuestionRecordId() {
		return questionRecordId;
	}

	public int getQuestionType() {
		return questionType;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public void setQuestionName(String questionName) {
		this.questionName = questionName;
	}

	public void setQuestionRecordId(String questionRecordId) {
		this.questionRecordId = questionRecordId;
	}

	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

}
