/*
 * Plain holder for a news article: id, title and creation date as text, and visitCount as an int,
 * all behind getters and setters.
 */
package com.talsarel.school.entitys;

/**
 * 资讯文章，visitCount 为浏览次数
 */
public class Article {
	private String id;
	/**
	 * Defaults to 0 until set.
	 */
	private int visitCount;
	private String title;
	private String createDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getVisitCount() {
		return visitCount;
	}

	public void setVisitCount(int visitCount) {
		this.visitCount = visitCount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
