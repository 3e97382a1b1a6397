/*
 * Holds one album's cover, creator, name and photo count, with photoNum as an int that reads 0
 * until set.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class Album implements Serializable{
	private String coverUrl;
	private String createDate;
	private String createUserId;
	private String id;
	private String name;
	private int photoNum;
	
	public String getCoverUrl() {
		// Adds a fixed suffix on each read, so a stored "c" comes back as "c_z150x150"; setting
		// the returned value again would double the suffix.
		return coverUrl+"_z150x150";
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getCreateUserId() {
		return createUserId;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public int getPhotoNum() {
		return photoNum;
	}
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPhotoNum(int photoNum) {
		this.photoNum = photoNum;
	}
}
