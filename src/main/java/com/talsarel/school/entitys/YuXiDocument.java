/*
 * Serializable attachment record with a file name, a byte size and two addresses, each behind a
 * plain getter and setter.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

/**
 * 预习/作业的附件文档：fileSize 为字节数，convertUrl 为转换后可在线查看的地址
 */
public class YuXiDocument implements Serializable {
	private String fileName;
	/**
	 * A long, so sizes past 2 GB fit; it reads as 0 when never set.
	 */
	private long fileSize;
	private String url;
	private String convertUrl;

	public String getFileName() {
		return fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getUrl() {
		return url;
	}

	public String getConvertUrl() {
		return convertUrl;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setConvertUrl(String convertUrl) {
		this.convertUrl = convertUrl;
	}
}
