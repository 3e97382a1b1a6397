/*
 * Holds connection settings for three sides: teacher, student and courseware. Each side has a url,
 * an ip and a ZF value with port, encryptionMode, user, password and deviceType strings. The
 * teacher side also carries teacher_user and teapwd. All values are Strings with one getter and
 * one setter per field, so ports are not parsed and nothing checks that a side is complete or
 * consistent; a side's url and ip, for example, may disagree.
 */
package com.talsarel.school.teacher.entitys;

public class ServerConfig {
	/**
	 * The three url fields are independent of the matching _ip fields; setting one never updates
	 * the other.
	 */
	private String teacher_url;
	private String student_url;
	private String courseware_url;

	private String teacher_ip;
	private String teacher_ZF;
	/**
	 * The port is kept as a String, so a caller needing a number must parse it and handle a
	 * missing or non-numeric value itself.
	 */
	private String teacher_ZF_port;
	private String teacher_ZF_encryptionMode;
	private String teacher_ZF_user;
	private String teacher_ZF_password;
	private String teacher_ZF_deviceType;
	/**
	 * teacher_user and teapwd exist only for the teacher side; student and courseware have only
	 * their ZF user and password.
	 */
	private String teacher_user;
	private String teapwd;


	/**
	 * This block repeats the teacher ZF fields one for one, so a new setting means adding a field,
	 * getter and setter to each side separately.
	 */
	private String courseware_ip;
	private String courseware_ZF;
	private String courseware_ZF_port;
	private String courseware_ZF_encryptionMode;
	private String courseware_ZF_user;
	private String courseware_ZF_password;
	private String courseware_ZF_deviceType;

	/**
	 * Same shape as the teacher and courseware ZF blocks.
	 */
	private String student_ip;
	private String student_ZF;
	private String student_ZF_port;
	private String student_ZF_encryptionMode;
	private String student_ZF_user;
	private String student_ZF_password;
	private String student_ZF_deviceType;


	/**
	 * Accessors keep the underscores and capitals of the fields, as in getCourseware_ZF_port, so
	 * bean property names include them exactly. Each getter returns null for a field that was
	 * never set.
	 */
	public String getCourseware_ZF() {
		return courseware_ZF;
	}

	public String getCourseware_ZF_deviceType() {
		return courseware_ZF_deviceType;
	}

	public String getCourseware_ZF_encryptionMode() {
		return courseware_ZF_encryptionMode;
	}

	public String getCourseware_ZF_password() {
		return courseware_ZF_password;
	}

	public String getCourseware_ZF_port() {
		return courseware_ZF_port;
	}

	public String getCourseware_ZF_user() {
		return courseware_ZF_user;
	}

	public String getCourseware_ip() {
		return courseware_ip;
	}

	public String getCourseware_url() {
		return courseware_url;
	}

	public String getStudent_ZF() {
		return student_ZF;
	}

	public String getStudent_ZF_deviceType() {
		return student_ZF_deviceType;
	}

	public String getStudent_ZF_encryptionMode() {
		return student_ZF_encryptionMode;
	}

	public String getStudent_ZF_password() {
		return student_ZF_password;
	}

	public String getStudent_ZF_port() {
		return student_ZF_port;
	}

	public String getStudent_ZF_user() {
		return student_ZF_user;
	}

	public String getStudent_ip() {
		return student_ip;
	}

	public String getStudent_url() {
		return student_url;
	}

	public String getTeacher_ZF() {
		return teacher_ZF;
	}

	public String getTeacher_ZF_deviceType() {
		return teacher_ZF_deviceType;
	}

	public String getTeacher_ZF_encryptionMode() {
		return teacher_ZF_encryptionMode;
	}

	public String getTeacher_ZF_password() {
		return teacher_ZF_password;
	}

	public String getTeacher_ZF_port() {
		return teacher_ZF_port;
	}

	public String getTeacher_ZF_user() {
		return teacher_ZF_user;
	}

	public String getTeacher_ip() {
		return teacher_ip;
	}

	public String getTeacher_url() {
		return teacher_url;
	}

	public String getTeacher_user() {
		return teacher_user;
	}

	public String getTeapwd() {
		return teapwd;
	}

	public void setCourseware_ZF(String courseware_ZF) {
		this.courseware_ZF = courseware_ZF;
	}

	public void setCourseware_ZF_deviceType(String courseware_ZF_deviceType) {
		this.courseware_ZF_deviceType = courseware_ZF_deviceType;
	}

	public void setCourseware_ZF_encryptionMode(String courseware_ZF_encryptionMode) {
		this.courseware_ZF_encryptionMode = courseware_ZF_encryptionMode;
	}

	public void setCourseware_ZF_password(String courseware_ZF_password) {
		this.courseware_ZF_password = courseware_ZF_password;
	}

	public void setCourseware_ZF_port(String courseware_ZF_port) {
		this.courseware_ZF_port = courseware_ZF_port;
	}

	public void setCourseware_ZF_user(String courseware_ZF_user) {
		this.courseware_ZF_user = courseware_ZF_user;
	}

	public void setCourseware_ip(String courseware_ip) {
		this.courseware_ip = courseware_ip;
	}

	public void setCourseware_url(String courseware_url) {
		this.courseware_url = courseware_url;
	}

	public void setStudent_ZF(String student_ZF) {
		this.student_ZF = student_ZF;
	}

	public void setStudent_ZF_deviceType(String student_ZF_deviceType) {
		this.student_ZF_deviceType = student_ZF_deviceType;
	}

	public void setStudent_ZF_encryptionMode(String student_ZF_encryptionMode) {
		this.student_ZF_encryptionMode = student_ZF_encryptionMode;
	}

	public void setStudent_ZF_password(String student_ZF_password) {
		this.student_ZF_password = student_ZF_password;
	}

	public void setStudent_ZF_port(String student_ZF_port) {
		this.student_ZF_port = student_ZF_port;
	}

	public void setStudent_ZF_user(String student_ZF_user) {
		this.student_ZF_user = student_ZF_user;
	}

	public void setStudent_ip(String student_ip) {
		this.student_ip = student_ip;
	}

	public void setStudent_url(String student_url) {
		this.student_url = student_url;
	}

	public void setTeacher_ZF(String teacher_ZF) {
		this.teacher_ZF = teacher_ZF;
	}

	public void setTeacher_ZF_deviceType(String teacher_ZF_deviceType) {
		this.teacher_ZF_deviceType = teacher_ZF_deviceType;
	}

	public void setTeacher_ZF_encryptionMode(String teacher_ZF_encryptionMode) {
		this.teacher_ZF_encryptionMode = teacher_ZF_encryptionMode;
	}

	public void setTeacher_ZF_password(String teacher_ZF_password) {
		this.teacher_ZF_password = teacher_ZF_password;
	}

	public void setTeacher_ZF_port(String teacher_ZF_port) {
		this.teacher_ZF_port = teacher_ZF_port;
	}

	public void setTeacher_ZF_user(String teacher_ZF_user) {
		this.teacher_ZF_user = teacher_ZF_user;
	}

	public void setTeacher_ip(String teacher_ip) {
		this.teacher_ip = teacher_ip;
	}

	public void setTeacher_url(String teacher_url) {
		this.teacher_url = teacher_url;
	}

	public void setTeacher_user(String teacher_user) {
		this.teacher_user = teacher_user;
	}

	public void setTeapwd(String teapwd) {
		this.teapwd = teapwd;
	}


}
