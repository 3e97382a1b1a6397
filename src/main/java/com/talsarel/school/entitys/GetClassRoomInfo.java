package com.talsarel.school.entitys;

import java.util.List;

/**
 * Holds a TeachBuildInfo and a ClassRoomInfo list; both stay null until set, and the getter
 * returns the stored list itself, not a copy.
 */
public class GetClassRoomInfo {
	private List<ClassRoomInfo> classroominfo;
	private TeachBuildInfo teachBuildInfo;

	/**
	 * @return the classroominfo
	 */
	public List<ClassRoomInfo> getClassroominfo() {
		return classroominfo;
	}

	/**
	 * @return the teachBuildInfo
	 */
	public TeachBuildInfo getTeachBuildInfo() {
		return teachBuildInfo;
	}

	/**
	 * @param classroominfo the classroominfo to set
	 */
	public void setClassroominfo(List<ClassRoomInfo> classroominfo) {
		this.classroominfo = classroominfo;
	}

	/**
	 * @param teachBuildInfo the teachBuildInfo to set
	 */
	public void setTeachBuildInfo(TeachBuildInfo teachBuildInfo) {
		this.teachBuildInfo = teachBuildInfo;
	}

}
