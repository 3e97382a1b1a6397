/*
 * Serializable service-account record plus the current user's follow status, each field behind a
 * plain getter and setter with no checks.
 */
package com.talsarel.school.entitys.gaojiao;

import java.io.Serializable;

/**
 * 服务号（公众号）。publicOrgType "2" 为服务号；inPublicOrgStatus 为当前用户的关注状态（0、1 为已关注或待审核）
 */
public class PublicOrg implements Serializable {
	private String id;
	private String name;
	private String description;
	private String picUrl;
	/**
	 * A string, so the service-account type is the text "2", not the number 2.
	 */
	private String publicOrgType;
	/**
	 * Creator's user id, stored as a string like the other ids.
	 */
	private String createUserId;
	/**
	 * An int defaulting to 0, which the documented values count as followed or pending review.
	 */
	private int inPublicOrgStatus;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getPublicOrgType() {
		return publicOrgType;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public int getInPublicOrgStatus() {
		return inPublicOrgStatus;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setPublicOrgType(String publicOrgType) {
		this.publicOrgType = publicOrgType;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public void setInPublicOrgStatus(int inPublicOrgStatus) {
		this.inPublicOrgStatus = inPublicOrgStatus;
	}
}
