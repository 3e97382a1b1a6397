/*
 * Plain mutable holder for one question's answer flag, answer record id and order, all strings,
 * each read and written only through its own getter and setter.
 */
package com.talsarel.school.entitys;

public class QuestionDetail {

	private String answerFlag;

	private String answerRecordId;

	private String questionOrder;
	
	public String getAnswerFlag() {
		return answerFlag;
	}
	
	public String getAnswerRecordId() {
		return answerRecordId;
	}
	
	public String getQuestionOrder() {
		return questionOrder;
	}
	
	public void setAnswerFlag(String answerFlag) {
		this.answerFlag = answerFlag;
	}

	public void setAnswerRecordId(String answerRecordId) {
		this.answerRecordId = answerRecordId;
	}

	public void setQuestionOrder(String questionOrder) {
		this.questionOrder = questionOrder;
	}

}
