/*
 * Holds video usage totals for count, play, times, download and share as strings, together with a
 * list of VideoDayCount entries, each holding a date and a count. The totals are stored as given
 * rather than summed from the daily list, so the two can differ. The list is returned as stored
 * and is null until setVideoList is called.
 */
package com.talsarel.school.teacher.entitys;

import java.util.List;

public class VideoStats {

	private String videoCount;
	private String videoPlay;
	private String videoTimes;
	private String videoDownload;
	private String videoShare;
	private List<VideoDayCount> videoList;

	public String getVideoCount() {
		return videoCount;
	}

	public String getVideoDownload() {
		return videoDownload;
	}

	public List<VideoDayCount> getVideoList() {
		return videoList;
	}

	public String getVideoPlay() {
		return videoPlay;
	}

	public String getVideoShare() {
		return videoShare;
	}

	public String getVideoTimes() {
		return videoTimes;
	}

	public void setVideoCount(String videoCount) {
		this.videoCount = videoCount;
	}

	public void setVideoDownload(String videoDownload) {
		this.videoDownload = videoDownload;
	}

	public void setVideoList(List<VideoDayCount> videoList) {
		this.videoList = videoList;
	}

	public void setVideoPlay(String videoPlay) {
		this.videoPlay = videoPlay;
	}

	public void setVideoShare(String videoShare) {
		this.videoShare = videoShare;
	}

	public void setVideoTimes(String videoTimes) {
		this.videoTimes = videoTimes;
	}

	/**
	 * date and count are both strings, so a caller that orders by date or sums counts must parse
	 * them first.
	 */
	public static class VideoDayCount{
		private String date;
		private String count;
		public String getCount() {
			return count;
		}
		public String getDate() {
			return date;
		}
		public void setCount(String count) {
			this.count = count;
		}

		public void setDate(String date) {
			this.date = date;
		}
	}
}
