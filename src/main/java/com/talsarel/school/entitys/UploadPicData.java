/*
 * Id and url pair for an uploaded picture, set and read through plain accessors without checks.
 */
package com.talsarel.school.entitys;

/**
 * 上传图片后服务器返回的图片记录
 */
public class UploadPicData {
	private String id;
	private String url;

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
