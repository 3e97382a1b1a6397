/*
 * Serializable record of one file with its id, link, size and name, each a String reached through
 * plain getters and setters.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class Pic implements Serializable {
	
	private String id;//主键id
	
	private String url;//图标链接
	
	/**
	 * The size is kept as text, so any unit or format stays as given and must be parsed before any
	 * arithmetic.
	 */
	private String fileSize;//文件大小
	
	private String fileName;//文件名称

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	
}
