/*
 * Carries the settings of one exam paper as strings: id, name, the singleNum and checkboxNum
 * counts with their scores, exam time, teacher tag and two subject codes. Every field is public
 * and also has a getter and setter, so writing the field directly and calling its setter change
 * the same value. Nothing is validated or converted.
 */
package com.talsarel.school.teacher.entitys;

public class ExamPaperConfig {

	@Override
	public String toString() {
		// Lists id, name, both counts, teacher tag, exam time and both subject codes under a fixed
		// label. It leaves out singleScore and checkboxScore, so text built from it never shows
		// the scores.
		return "MytextBean [id=" + id + ", name=" + name + ", singleNum="
				+ singleNum + ", checkboxNum=" + checkboxNum + ", teacherTagId="
				+ teacherTagId + ", examTime=" + examTime
				+ ", priSubjectCode=" + priSubjectCode + ", subSubjectCode="
				+ subSubjectCode + "]";
	}

	public String id;
	public String name;
	public String singleNum;
	public String checkboxNum;

	public String singleScore;
	public String checkboxScore;

	public String getCheckboxNum() {
		return this.checkboxNum;
	}

	public String getCheckboxScore() {
		return this.checkboxScore;
	}

	public String teacherTagId;
	public String examTime;

	public String getExamTime() {
		return this.examTime;
	}

	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public String getPriSubjectCode() {
		return this.priSubjectCode;
	}

	public String getSingleNum() {
		return this.singleNum;
	}

	public String getSingleScore() {
		return this.singleScore;
	}

	public String getSubSubjectCode() {
		return this.subSubjectCode;
	}

	public String getTeacherTagId() {
		return this.teacherTagId;
	}

	public void setCheckboxNum(String checkboxNum) {
		this.checkboxNum = checkboxNum;
	}

	public void setCheckboxScore(String checkboxScore) {
		this.checkboxScore = checkboxScore;
	}

	public void setExamTime(String examTime) {
		this.examTime = examTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPriSubjectCode(String priSubjectCode) {
		this.priSubjectCode = priSubjectCode;
	}

	public void setSingleNum(String singleNum) {
		this.singleNum = singleNum;
	}

	public void setSingleScore(String singleScore) {
		this.singleScore = singleScore;
	}

	public void setSubSubjectCode(String subSubjectCode) {
		this.subSubjectCode = subSubjectCode;
	}

	public void setTeacherTagId(String teacherTagId) {
		this.teacherTagId = teacherTagId;
	}

	public String priSubjectCode;

	public String subSubjectCode;
}
