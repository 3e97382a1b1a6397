/*
 * Wraps a page of TeachingResearch items in lives together with paging values and flags; unlike
 * the items it holds, it does not implement Serializable.
 */
package com.talsarel.school.entitys;

import java.util.List;

public class TeachingResearchResult {
	
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	/**
	 * 研修室列表
	 */
	public List<TeachingResearch> lives;
	public String getPageNumber() {
		return pageNumber;
	}
	public void setPageNumber(String pageNumber) {
		this.pageNumber = pageNumber;
	}
	public String getPageSize() {
		return pageSize;
	}
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	//页码
	public String pageNumber;
	/**
	 * Page number, page size and total are strings, so the caller must parse them before computing
	 * a page count; for example, total "45" and pageSize "10" give 5 pages after parsing and
	 * rounding up.
	 */
	public String pageSize;
	
	public String flag;
	
	public String total;
	public List<TeachingResearch> getLives() {
		return lives;
	}
	public void setLives(List<TeachingResearch> lives) {
		this.lives = lives;
	}
	public String getAdminFlag() {
		return adminFlag;
	}
	public void setAdminFlag(String adminFlag) {
		this.adminFlag = adminFlag;
	}
	public String adminFlag;
}
