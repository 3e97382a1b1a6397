/*
 * Serializable id and url pair for a video, with plain accessors and no validation of either
 * value.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

/**
 * 预习/作业/评价中的视频
 */
public class YuXiVideo implements Serializable {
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
