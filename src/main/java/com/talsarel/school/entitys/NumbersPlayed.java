/*
 * Wraps three counters as strings with plain accessors and no arithmetic. Callers must parse them,
 * and handle null or non-numeric text, before comparing or adding them.
 */
package com.talsarel.school.entitys;

/**
 * 播放次数、报名人数、下载次数实体类
 */
public class NumbersPlayed {
	// 下载次数
	private String downResCount;
	// 播放次数
	private String playCount;
	// 报名人数
	private String signCount;

	public String getDownResCount() {
		return downResCount;
	}

	public String getPlayCount() {
		return playCount;
	}

	public String getSignCount() {
		return signCount;
	}

	public void setDownResCount(String downResCount) {
		this.downResCount = downResCount;
	}

	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}

	public void setSignCount(String signCount) {
		this.signCount = signCount;
	}

}
