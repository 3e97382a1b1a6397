/*
 * Holds score and rank values as strings with plain accessors; numeric comparison or arithmetic
 * requires the caller to parse them, and an unset value reads null.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class MyScoreInfo implements Serializable{
	/**
	 * The explicit serialVersionUID keeps stored instances readable across compatible field
	 * changes.
	 */
	private static final long serialVersionUID = -7167145888593155587L;
	private String pubId;
	private String pubScore;
	private String score;
	private String hasPub;
	private String nowSort;
	private String hisSort;
	/**
	 * totalScore is stored independently; nothing here derives it from score or pubScore.
	 */
	private String totalScore;
	public String getPubId() {
		return pubId;
	}
	public String getPubScore() {
		return pubScore;
	}
	public String getScore() {
		return score;
	}
	public String getHasPub() {
		return hasPub;
	}
	public String getNowSort() {
		return nowSort;
	}
	public String getHisSort() {
		return hisSort;
	}
	public String getTotalScore() {
		return totalScore;
	}
	public void setPubId(String pubId) {
		this.pubId = pubId;
	}
	public void setPubScore(String pubScore) {
		this.pubScore = pubScore;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public void setHasPub(String hasPub) {
		this.hasPub = hasPub;
	}
	public void setNowSort(String nowSort) {
		this.nowSort = nowSort;
	}
	public void setHisSort(String hisSort) {
		this.hisSort = hisSort;
	}
	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}
	
}
