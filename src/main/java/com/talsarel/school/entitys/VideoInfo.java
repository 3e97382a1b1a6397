/*
 * Playback position record keyed by user id and video id, read and written through plain
 * accessors.
 */
package com.talsarel.school.entitys;

/**
 * 视频的播放进度（本地记录），videoTime 为毫秒数
 */
public class VideoInfo {
	private String userId;
	private String videoId;
	/**
	 * Milliseconds held as a string, so callers must parse it to get a number.
	 */
	private String videoTime;

	public String getUserId() {
		return userId;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getVideoTime() {
		return videoTime;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void setVideoTime(String videoTime) {
		this.videoTime = videoTime;
	}
}
