/*
 * Describes one course video resource: ids linking it to a course and a schedule entry, several
 * alternative stream and file addresses with display names, resource metadata, and scheduling
 * text. All values are stored as set, with no parsing or checking, and most are private behind a
 * getter and setter. Two public fields, flag and isDownload, can also be changed directly; only
 * flag has accessors. The class is serializable, and every field is a String, int or boolean, so
 * serialization needs no further types.
 */
package com.talsarel.school.entitys.gaojiao;

import java.io.Serializable;

public class CourseVideo implements Serializable {

	private String courseId;
	private String courseSchedId;
	/**
	 * courseware, student, teacher, mobile and panorama each have a url field and a matching _name
	 * field, and courseware, student and teacher also an _hls_url field; each is set
	 * independently, so nothing keeps a name in step with its url.
	 */
	private String courseware_hls_url;
	private String courseware_url;
	private String courseware_url_name;
	private String createDate;
	/**
	 * Public and also exposed through getFlag and setFlag, which read and write this same field;
	 * it is 0 until set.
	 */
	public int flag;
	private String id;

	/**
	 * input_time and createDate are both free text; neither is parsed or compared here.
	 */
	private String input_time;
	/**
	 * Public with no accessor; it starts false on a new instance and is serialized with the other
	 * fields, so a deserialized copy keeps the value it had.
	 */
	public boolean isDownload;
	private String masterUrl;
	private String mobile_url;
	private String mobile_url_name;

	private String name;
	private String orderNumChar;
	private String panorama_url;
	private String panorama_url_name;

	/**
	 * playUrl and playUrlIos are separate values; setting one leaves the other unchanged, so code
	 * that reads both needs both set.
	 */
	private String playUrl;
	private String playUrlIos;
	private String resExtName;
	private String resId;
	/**
	 * resSize and res_size below are two distinct fields; setting one does not fill the other, and
	 * both are kept as text rather than numbers.
	 */
	private String resSize;
	private String resUrl;

	private String res_name;
	private String res_size;
	private String res_type;
	private String stuControlType;
	private String student_hls_url;
	private String student_url;
	private String student_url_name;

	private String teacherName;
	private String teacher_hls_url;

	private String teacher_url;
	private String teacher_url_name;
	/**
	 * url, resUrl, masterUrl, veUrl and playUrl are independent fields; no method here falls back
	 * from one to another when a value is null.
	 */
	private String url;

	private String uuid;
	private String veUrl;
	/**
	 * Primitive int, so an instance built without setVideoType reports 0 rather than null.
	 */
	private int videoType;
	private String weekCode;
	/**
	 * weekCode and weekDay are stored as text and never checked against each other.
	 */
	private String weekDay;

	public String getCourseId() {
		return courseId;
	}

	public String getCourseSchedId() {
		return courseSchedId;
	}

	public String getCourseware_hls_url() {
		return courseware_hls_url;
	}

	public String getCourseware_url() {
		return courseware_url;
	}

	public String getCourseware_url_name() {
		return courseware_url_name;
	}

	public String getCreateDate() {
		return createDate;
	}

	public int getFlag() {
		return flag;
	}

	public String getId() {
		return id;
	}

	public String getInput_time() {
		return input_time;
	}

	public String getMasterUrl() {
		return masterUrl;
	}

	public String getMobile_url() {
		return mobile_url;
	}

	public String getMobile_url_name() {
		return mobile_url_name;
	}

	public String getName() {
		return name;
	}

	public String getOrderNumChar() {
		return orderNumChar;
	}

	public String getPanorama_url() {
		return panorama_url;
	}

	public String getPanorama_url_name() {
		return panorama_url_name;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public String getPlayUrlIos() {
		return playUrlIos;
	}

	public String getResExtName() {
		return resExtName;
	}

	public String getResId() {
		return resId;
	}

	public String getResSize() {
		return resSize;
	}

	public String getResUrl() {
		return resUrl;
	}

	public String getRes_name() {
		return res_name;
	}

	public String getRes_size() {
		return res_size;
	}

	public String getRes_type() {
		return res_type;
	}

	public String getStuControlType() {
		return stuControlType;
	}

	public String getStudent_hls_url() {
		return student_hls_url;
	}

	public String getStudent_url() {
		return student_url;
	}

	public String getStudent_url_name() {
		return student_url_name;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getTeacher_hls_url() {
		return teacher_hls_url;
	}

	public String getTeacher_url() {
		return teacher_url;
	}

	public String getTeacher_url_name() {
		return teacher_url_name;
	}

	public String getUrl() {
		return url;
	}

	public String getUuid() {
		return uuid;
	}

	public String getVeUrl() {
		return veUrl;
	}

	public int getVideoType() {
		return videoType;
	}

	public String getWeekCode() {
		return weekCode;
	}

	public String getWeekDay() {
		return weekDay;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseSchedId(String courseSchedId) {
		this.courseSchedId = courseSchedId;
	}

	public void setCourseware_hls_url(String courseware_hls_url) {
		this.courseware_hls_url = courseware_hls_url;
	}

	public void setCourseware_url(String courseware_url) {
		this.courseware_url = courseware_url;
	}

	public void setCourseware_url_name(String courseware_url_name) {
		this.courseware_url_name = courseware_url_name;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	/**
	 * Writes the public flag field, so it has the same effect as assigning flag directly.
	 */
	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInput_time(String input_time) {
		this.input_time = input_time;
	}

	public void setMasterUrl(String masterUrl) {
		this.masterUrl = masterUrl;
	}

	public void setMobile_url(String mobile_url) {
		this.mobile_url = mobile_url;
	}

	public void setMobile_url_name(String mobile_url_name) {
		this.mobile_url_name = mobile_url_name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderNumChar(String orderNumChar) {
		this.orderNumChar = orderNumChar;
	}

	public void setPanorama_url(String panorama_url) {
		this.panorama_url = panorama_url;
	}

	public void setPanorama_url_name(String panorama_url_name) {
		this.panorama_url_name = panorama_url_name;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public void setPlayUrlIos(String playUrlIos) {
		this.playUrlIos = playUrlIos;
	}

	public void setResExtName(String resExtName) {
		this.resExtName = resExtName;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public void setResSize(String resSize) {
		this.resSize = resSize;
	}

	public void setResUrl(String resUrl) {
		this.resUrl = resUrl;
	}

	public void setRes_name(String res_name) {
		this.res_name = res_name;
	}

	public void setRes_size(String res_size) {
		this.res_size = res_size;
	}

	public void setRes_type(String res_type) {
		this.res_type = res_type;
	}

	public void setStuControlType(String stuControlType) {
		this.stuControlType = stuControlType;
	}

	public void setStudent_hls_url(String student_hls_url) {
		this.student_hls_url = student_hls_url;
	}

	public void setStudent_url(String student_url) {
		this.student_url = student_url;
	}

	public void setStudent_url_name(String student_url_name) {
		this.student_url_name = student_url_name;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public void setTeacher_hls_url(String teacher_hls_url) {
		this.teacher_hls_url = teacher_hls_url;
	}

	public void setTeacher_url(String teacher_url) {
		this.teacher_url = teacher_url;
	}

	public void setTeacher_url_name(String teacher_url_name) {
		this.teacher_url_name = teacher_url_name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setVeUrl(String veUrl) {
		this.veUrl = veUrl;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	public void setWeekCode(String weekCode) {
		this.weekCode = weekCode;
	}

	public void setWeekDay(String weekDay) {
		this.weekDay = weekDay;
	}

}
