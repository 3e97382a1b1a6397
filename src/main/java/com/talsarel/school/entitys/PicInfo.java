/*
 * Pairs a picture's ids, remote url, local absolute path and tag with an in-memory Bitmap
 * thumbnail, using plain getters and setters with no checks.
 */
package com.talsarel.school.entitys;

import android.graphics.Bitmap;

import java.io.Serializable;

public class PicInfo implements Serializable {

	public String getAbsultepath() {
		return absultepath;
	}

	public void setAbsultepath(String absultepath) {
		this.absultepath = absultepath;
	}

	private String id;
	private String url;
	private String tag;
	/**
	 * A decoded image kept in memory. Every PicInfo that still holds a thumbnail keeps that bitmap
	 * alive until the reference is dropped or replaced.
	 */
	private Bitmap thumbnail;
	private String photoId;
	private String absultepath;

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

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

}
