/*
 * Describes one exam row in a course's exam listing: exam id, name and record id, an end date and
 * four answer counts kept as strings, with plain getters and setters and no Serializable marker.
 */
package com.talsarel.school.entitys;

/**
 * 教务助手 - 查询考试情况
 *
 */
public class StuExamAbstrListByCourseId {
	private String correctNum;
	private String endDate;
	private String errorNum;
	private String examId;
	private String examName;
	private String examRecordId;
	private String spaceNum;
	/**
	 * No rule ties totalNum to correctNum, errorNum and spaceNum, so any check that the parts add
	 * up has to be done by callers.
	 */
	private String totalNum;

	public String getCorrectNum() {
		return correctNum;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getErrorNum() {
		return errorNum;
	}

	public String getExamId() {
		return examId;
	}

	public String getExamName() {
		return examName;
	}

	public String getExamRecordId() {
		return examRecordId;
	}

	public String getSpaceNum() {
		return spaceNum;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public void setCorrectNum(String correctNum) {
		this.correctNum = correctNum;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setErrorNum(String errorNum) {
		this.errorNum = errorNum;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	public void setExamName(String examName) {
		this.examName = examName;
	}

	public void setExamRecordId(String examRecordId) {
		this.examRecordId = examRecordId;
	}

	public void setSpaceNum(String spaceNum) {
		this.spaceNum = spaceNum;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

}
