/*
 * Teacher's evaluation of me: date, score, content and images, all kept as strings.
 */
package com.talsarel.school.entitys;

/**
 * 老师对我的评价：images 为以 "|" 分隔的图片地址
 */
public class PingJiaMine {
	private String date;
	private String score;
	private String content;
	/**
	 * Several addresses in one string, such as "a.jpg|b.jpg"; String.split takes a regex, so
	 * splitting it needs "\\|".
	 */
	private String images;

	public String getDate() {
		return date;
	}

	public String getScore() {
		return score;
	}

	public String getContent() {
		return content;
	}

	public String getImages() {
		return images;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImages(String images) {
		this.images = images;
	}
}
