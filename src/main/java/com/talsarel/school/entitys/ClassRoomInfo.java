/*
 * Holds one classroom's location record as six String fields: the building and classroom ids and
 * names, plus latitude and longitude. Each field has a plain getter and setter, and toString
 * prints them all for logging. Coordinates stay as text, so any numeric use must parse them first.
 */
package com.talsarel.school.entitys;

public class ClassRoomInfo {
	// 教学楼id
	private String buildingId;
	// 教学楼名称
	private String buildingName;
	/**
	 * The classroom id is held as a String like every other field here, so no numeric format is
	 * enforced.
	 */
	private String classroomId;
	// 课室名称
	private String classroomName;
	// 地址的纬度
	private String latitude;
	// 地址的经度
	private String longitude;

	public String getBuildingId() {
		return buildingId;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public String getClassroomId() {
		return classroomId;
	}

	public String getClassroomName() {
		return classroomName;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public void setClassroomId(String classroomId) {
		this.classroomId = classroomId;
	}

	public void setClassroomName(String classroomName) {
		this.classroomName = classroomName;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		// Longitude is printed before latitude, the reverse of the field order, so read log output
		// by label rather than by position.
		return "ClassRoomInfo [buildingId=" + buildingId + ", buildingName="
				+ buildingName + ", classroomId=" + classroomId
				+ ", classroomName=" + classroomName + ", longitude="
				+ longitude + ", latitude=" + latitude + "]";
	}

	
}
