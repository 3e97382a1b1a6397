/*
 * Holds a work item's values as private strings with no accessors, so outside this class they can
 * be reached only by reflection.
 */
package com.talsarel.school.entitys;

public class Work {

	private String id;
	private String userId;
	private String videos;
	private String voiceRecordUrl;
	private String name;
	private String commentNum;
	private String content;
	private String voiceRecordTime;
	private String pics;
	private String videoThumbs;
	private String academicType;
	private String userPicUrl;
	private String addTime;
	private String userNickName;
	private String courseId;
	private String praiseNum;
	private String beginTime;
	private String endTime;
	private String status;
}
