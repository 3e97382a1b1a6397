/*
 * Holds an exam answer card: the student and exam names, total, completed and correct question
 * counts, time cost, system time and a list of QuestionDetail items, with every scalar kept as a
 * string behind getters and setters.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * 教务助手 - 考试答题卡
 *
 */
public class StuGetAnswerCard implements Serializable {
	/**
	 * 完成题目数
	 */
	private String completeNum;
	/**
	 * 正确题目数
	 */
	private String correctNum;
	/**
	 * 耗时时间
	 */
	private String costTime;
	/**
	 * 系统时间
	 */
	private String currTime;
	/**
	 * 考试名称
	 */
	private String examName;
	/**
	 * 习题详情
	 *
	 * @see QuestionDetail
	 */
	private List<QuestionDetail> questionDetail;
	/**
	 * 总题目数
	 */
	private String questionNum;
	/**
	 * 学生姓名
	 */
	private String stuName;

	public String getCompleteNum() {
		return completeNum;
	}

	public String getCorrectNum() {
		return correctNum;
	}

	public String getCostTime() {
		return costTime;
	}

	public String getCurrTime() {
		return currTime;
	}

	public String getExamName() {
		return examName;
	}

	/**
	 * Returns the same list instance the setter stored, so changes a caller makes through it are
	 * seen by every other holder of this card.
	 */
	public List<QuestionDetail> getQuestionDetail() {
		return questionDetail;
	}

	/**
	 * questionNum is stored independently of questionDetail, so it can differ from the list size;
	 * nothing here keeps the two in step.
	 */
	public String getQuestionNum() {
		return questionNum;
	}

	public String getStuName() {
		return stuName;
	}

	public void setCompleteNum(String completeNum) {
		this.completeNum = completeNum;
	}

	public void setCorrectNum(String correctNum) {
		this.correctNum = correctNum;
	}

	public void setCostTime(String costTime) {
		this.costTime = costTime;
	}

	public void setCurrTime(String currTime) {
		this.currTime = currTime;
	}

	public void setExamName(String examName) {
		this.examName = examName;
	}

	public void setQuestionDetail(List<QuestionDetail> questionDetail) {
		this.questionDetail = questionDetail;
	}

	public void setQuestionNum(String questionNum) {
		this.questionNum = questionNum;
	}

	public void setStuName(String stuName) {
		this.stuName = stuName;
	}

}
