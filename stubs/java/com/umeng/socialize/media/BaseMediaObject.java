package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's base of what is shared: title, description and thumbnail.
 */
public abstract class BaseMediaObject {
	protected String title;
	protected String description;
	protected UMImage thumb;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setThumb(UMImage thumb) {
		this.thumb = thumb;
	}

	@Override
	public String toString() {
		return title + " / " + description;
	}
}
