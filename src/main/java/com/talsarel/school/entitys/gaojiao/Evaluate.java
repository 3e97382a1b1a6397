/*
 * Holds one evaluation tied to a course and a schedule entry: text content, two score strings, a
 * voice recording reference, and lists of pictures, video thumbnails and videos. Values are stored
 * as given; the scores and recording time stay text and are never parsed here.
 */
package com.talsarel.school.entitys.gaojiao;

import com.talsarel.school.entitys.Pic;
import com.talsarel.school.entitys.YuXiVideo;

import java.io.Serializable;
import java.util.List;

public class Evaluate implements Serializable {
	private String content;
	private String courseId;
	private String courseSchedId;
	private String evaluateId;
	/**
	 * evaluateScore and score are separate strings; setting one leaves the other unchanged.
	 */
	private String evaluateScore;
	private String id;
	private String name;
	/**
	 * Serializing an Evaluate also serializes these lists and their elements, so any Pic and
	 * YuXiVideo objects in them must be serializable or writeObject throws
	 * NotSerializableException.
	 */
	private List<Pic> pics;

	private String score;
	private List<Pic> videoThumbs;
	private List<YuXiVideo> videos;
	private String voiceRecordTime;
	private String voiceRecordUrl;

	public String getContent() {
		return content;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCourseSchedId() {
		return courseSchedId;
	}

	public String getEvaluateId() {
		return evaluateId;
	}

	public String getEvaluateScore() {
		return evaluateScore;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<Pic> getPics() {
		return pics;
	}

	public String getScore() {
		return score;
	}

	public List<Pic> getVideoThumbs() {
		return videoThumbs;
	}

	public List<YuXiVideo> getVideos() {
		return videos;
	}

	public String getVoiceRecordTime() {
		return voiceRecordTime;
	}

	public String getVoiceRecordUrl() {
		return voiceRecordUrl;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseSchedId(String courseSchedId) {
		this.courseSchedId = courseSchedId;
	}

	public void setEvaluateId(String evaluateId) {
		this.evaluateId = evaluateId;
	}

	public void setEvaluateScore(String evaluateScore) {
		this.evaluateScore = evaluateScore;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list, or to the
	 * one getPics returns, change this object; a null list is stored as null.
	 */
	public void setPics(List<Pic> pics) {
		this.pics = pics;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setVideoThumbs(List<Pic> videoThumbs) {
		this.videoThumbs = videoThumbs;
	}

	public void setVideos(List<YuXiVideo> videos) {
		this.videos = videos;
	}

	public void setVoiceRecordTime(String voiceRecordTime) {
		this.voiceRecordTime = voiceRecordTime;
	}

	public void setVoiceRecordUrl(String voiceRecordUrl) {
		this.voiceRecordUrl = voiceRecordUrl;
	}

}
