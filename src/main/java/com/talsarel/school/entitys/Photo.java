/*
 * Serializable record of one picture: its id, creator, creation date, description and url, plus
 * the business object it belongs to, given as a type code and an id. Every field is a String
 * passed through accessors that do no checks.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class Photo implements Serializable {
	private String id;//图片的ID
	private String createDate;//创建时间
	private String createUserId;//创建人
	/**
	 * The type is a free string, so the codes listed beside it are not enforced here and any value
	 * can be stored.
	 */
	private String bisType;//业务对象ID 1 资讯图片  2互动图片
	private String bisId;//业务对象ID 例如资讯Id，任务Id
	private String description;//图片描述
	/**
	 * The address is stored exactly as given, and nothing here checks or builds it.
	 */
	private String url;//图片地址
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getCreateUserId() {
		return createUserId;
	}
	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}
	public String getBisType() {
		return bisType;
	}
	public void setBisType(String bisType) {
		this.bisType = bisType;
	}
	public String getBisId() {
		return bisId;
	}
	public void setBisId(String bisId) {
		this.bisId = bisId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	
}
