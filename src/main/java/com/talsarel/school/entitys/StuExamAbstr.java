/*
 * Carries one course's exam summary for a list row: a date range, exam count, right and wrong
 * answer counts and a score ratio, all kept as strings. The two Show getters convert the stored
 * compact dates to dotted form through DateUtils on every call, while the plain getters return the
 * stored text unchanged.
 */
package com.talsarel.school.entitys;

import com.talsarel.school.util.DateUtils;

import java.io.Serializable;

/**
 * 教务助手 学生答题情况 列表综合信息所使用对象
 *
 */
public class StuExamAbstr implements Serializable {
	/**
	 * 考试开始时间
	 */
	private String beginDate;
	/**
	 * 课程ID
	 */
	private String courseId;
	/**
	 * 课程名称
	 */
	private String courseName;
	/**
	 * 考试截止时间
	 */
	private String endDate;
	/**
	 * 答错题目数
	 */
	private String errorNum;
	/**
	 * 考试数量
	 */
	private String examNum;
	/**
	 * 已答对题目数量
	 */
	private String rightNum;
	/**
	 * 得分率
	 */
	private String rightRatio;

	public String getBeginDate() {
		return beginDate;
	}

	/**
	 * Reads the stored value with the pattern yyyyMMdd and writes it with yyyy.MM.dd, so eight
	 * digits become year.month.day split by dots; the result is computed on each call and never
	 * stored back.
	 */
	public String getBeginDateShow() {
		return DateUtils.dateFormat(beginDate, "yyyyMMdd", "yyyy.MM.dd");
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getEndDate() {
		return endDate;
	}

	/**
	 * Same conversion as the begin date, so endDate must also follow the yyyyMMdd pattern.
	 */
	public String getEndDateShow() {
		return DateUtils.dateFormat(endDate, "yyyyMMdd", "yyyy.MM.dd");
	}

	public String getErrorNum() {
		return errorNum;
	}

	public String getExamNum() {
		return examNum;
	}

	public String getRightNum() {
		return rightNum;
	}

	public String getRightRatio() {
		return rightRatio;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setErrorNum(String errorNum) {
		this.errorNum = errorNum;
	}

	public void setExamNum(String examNum) {
		this.examNum = examNum;
	}

	public void setRightNum(String rightNum) {
		this.rightNum = rightNum;
	}

	public void setRightRatio(String rightRatio) {
		this.rightRatio = rightRatio;
	}

}
