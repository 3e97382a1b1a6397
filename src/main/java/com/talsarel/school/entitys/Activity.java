/*
 * Holds one activity record as plain fields behind getters and setters, with no logic of its own.
 * Every field is a String except joinedStatus, an int that reads 0 until set. Costs, distances,
 * counts and times therefore come back as the raw text stored, and any arithmetic or date handling
 * falls to the caller. Serializable works with the default mechanism here because String and int
 * fields are both serializable.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit no-argument one leaves every String field null until
 * its setter runs.
 */
public class Activity implements Serializable{
	private String activityAddr;
	/**
	 * Cost is kept as text and nothing here checks that it is numeric, so a value such as "12.5"
	 * must be parsed by whoever needs the amount.
	 */
	private String activityCost;
	private String activityDistance;
	private String activityLevel;
	private String activityStatus;
	private String beginAddr;
	private String beginTime;
	private String collectionAddr;
	private String collectionTime;
	private String createDate;
	private String endAddr;
	private String endTime;
	private String id;
	private String joinEndTime;
	/**
	 * The only primitive field: an unset activity reports 0 here rather than null, so callers
	 * cannot tell an unset value from an explicit 0.
	 */
	private int joinedStatus;
	private String landform;
	private String predictNum;
	/**
	 * Thumbnail and page addresses are returned exactly as stored, unlike Album and ActivityDiary,
	 * whose picture getters add a fixed suffix.
	 */
	private String thumbPicUrl;
	private String title;
	/**
	 * totalDistance and activityDistance are separate fields; setting one never updates the other.
	 */
	private String totalDistance;
	private String typeId;
	private String url;
	
	public String getActivityAddr() {
		return activityAddr;
	}
	public String getActivityCost() {
		return activityCost;
	}
	public String getActivityDistance() {
		return activityDistance;
	}
	public String getActivityLevel() {
		return activityLevel;
	}
	public String getActivityStatus() {
		return activityStatus;
	}
	public String getBeginAddr() {
		return beginAddr;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public String getCollectionAddr() {
		return collectionAddr;
	}
	public String getCollectionTime() {
		return collectionTime;
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getEndAddr() {
		return endAddr;
	}
	public String getEndTime() {
		return endTime;
	}
	public String getId() {
		return id;
	}
	public String getJoinEndTime() {
		return joinEndTime;
	}
	public int getJoinedStatus() {
		return joinedStatus;
	}
	public String getLandform() {
		return landform;
	}
	public String getPredictNum() {
		return predictNum;
	}
	public String getThumbPicUrl() {
		return thumbPicUrl;
	}
	public String getTitle() {
		return title;
	}
	public String getTotalDistance() {
		return totalDistance;
	}
	public String getTypeId() {
		return typeId;
	}
	public String getUrl() {
		return url;
	}
	public void setActivityAddr(String activityAddr) {
		this.activityAddr = activityAddr;
	}
	public void setActivityCost(String activityCost) {
		this.activityCost = activityCost;
	}
	public void setActivityDistance(String activityDistance) {
		this.activityDistance = activityDistance;
	}
	public void setActivityLevel(String activityLevel) {
		this.activityLevel = activityLevel;
	}
	public void setActivityStatus(String activityStatus) {
		this.activityStatus = activityStatus;
	}
	public void setBeginAddr(String beginAddr) {
		this.beginAddr = beginAddr;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public void setCollectionAddr(String collectionAddr) {
		this.collectionAddr = collectionAddr;
	}
	public void setCollectionTime(String collectionTime) {
		this.collectionTime = collectionTime;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setEndAddr(String endAddr) {
		this.endAddr = endAddr;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setJoinEndTime(String joinEndTime) {
		this.joinEndTime = joinEndTime;
	}
	public void setJoinedStatus(int joinedStatus) {
		this.joinedStatus = joinedStatus;
	}
	public void setLandform(String landform) {
		this.landform = landform;
	}
	public void setPredictNum(String predictNum) {
		this.predictNum = predictNum;
	}
	public void setThumbPicUrl(String thumbPicUrl) {
		this.thumbPicUrl = thumbPicUrl;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTotalDistance(String totalDistance) {
		this.totalDistance = totalDistance;
	}
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
