/*
 * Attachment document record with five private string fields; id, name, type and abslutepath have
 * getters and setters, while url has only a setter.
 */
package com.talsarel.school.entitys;

/**
 * 本地选择的作业附件文档：abslutepath 为本地路径，url 为上传后的地址，type 为文件类型
 */
public class WordInfo {
	private String id;
	private String name;
	/**
	 * A free string; nothing here restricts it to particular file types.
	 */
	private String type;
	private String abslutepath;
	private String url;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getAbslutepath() {
		return abslutepath;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setAbslutepath(String abslutepath) {
		this.abslutepath = abslutepath;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
