/*
 * Carries one record that ties a student's id, name and picture to a quickResponseId and its
 * dates, all through plain accessors.
 */
package com.talsarel.school.entitys;

public class AnswerFirstData {
	/**
	 * cmd is an int here and reads 0 until set, while AskResultInfo keeps its cmd as a String, so
	 * code comparing the two must convert one side.
	 */
	private int cmd;
	private String quickDate;
	private String quickResponseId;
	private String startTime;
	private String stuId;
	private String stuName;
	private String stuPicUrl;
	
	public int getCmd() {
		return cmd;
	}
	public String getQuickDate() {
		return quickDate;
	}
	public String getQuickResponseId() {
		return quickResponseId;
	}
	public String getStartTime() {
		return startTime;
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
	public void setCmd(int cmd) {
		this.cmd = cmd;
	}
	public void setQuickDate(String quickDate) {
		this.quickDate = quickDate;
	}
	public void setQuickResponseId(String quickResponseId) {
		this.quickResponseId = quickResponseId;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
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
}
