/*
 * Holds one school's configuration as strings: its id and name, several service and HTTPS
 * addresses, separate student and teacher agent ids, schemas and secrets, and verification
 * settings. Each value is stored and returned unchanged through its getter and setter, with no
 * format checks, and the whole object is serializable.
 */
package com.talsarel.school.entitys.gaojiao;

import java.io.Serializable;

public class School implements Serializable {
	private String enterpriseWechatId;
	/**
	 * Kept as a string, not a boolean; nothing here interprets its value.
	 */
	private String ifAkc;
	/**
	 * Plain and HTTPS addresses are separate fields for the school, the master service and the ve
	 * service; nothing here derives one from the other, so each must be set on its own.
	 */
	private String schoolHttpsUrl;
	private String schoolId;
	private String schoolMasterHttpsUrl;
	private String schoolMasterServiceURL;
	private String schoolName;
	private String schoolServiceURL;
	/**
	 * Student and teacher values are kept in parallel fields; setting a student value never
	 * affects the matching teacher one.
	 */
	private String studentAgentId;
	private String studentSchema;
	/**
	 * Secrets are ordinary fields, so they are included when the object is serialized and are
	 * returned by plain getters.
	 */
	private String studentSecret;
	private String teacherAgentId;
	private String teacherSchema;
	private String teacherSecret;
	private String veHttpsUrl;
	private String veURL;
	/**
	 * Unlike the other fields, these two start as empty strings rather than null, so their getters
	 * return a non-null value on a fresh instance; a setter can still store null.
	 */
	private String verificationType = "";
	private String verificationUrl = "";

	public String getEnterpriseWechatId() {
		return enterpriseWechatId;
	}

	public String getIfAkc() {
		return ifAkc;
	}

	public String getSchoolHttpsUrl() {
		return schoolHttpsUrl;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public String getSchoolMasterHttpsUrl() {
		return schoolMasterHttpsUrl;
	}

	public String getSchoolMasterServiceURL() {
		return schoolMasterServiceURL;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getSchoolServiceURL() {
		return schoolServiceURL;
	}

	public String getStudentAgentId() {
		return studentAgentId;
	}

	public String getStudentSchema() {
		return studentSchema;
	}

	public String getStudentSecret() {
		return studentSecret;
	}

	public String getTeacherAgentId() {
		return teacherAgentId;
	}

	public String getTeacherSchema() {
		return teacherSchema;
	}

	public String getTeacherSecret() {
		return teacherSecret;
	}

	public String getVeHttpsUrl() {
		return veHttpsUrl;
	}

	public String getVeURL() {
		return veURL;
	}

	public String getVerificationType() {
		return verificationType;
	}

	public String getVerificationUrl() {
		return verificationUrl;
	}

	public void setEnterpriseWechatId(String enterpriseWechatId) {
		this.enterpriseWechatId = enterpriseWechatId;
	}

	public void setIfAkc(String ifAkc) {
		this.ifAkc = ifAkc;
	}

	public void setSchoolHttpsUrl(String schoolHttpsUrl) {
		this.schoolHttpsUrl = schoolHttpsUrl;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public void setSchoolMasterHttpsUrl(String schoolMasterHttpsUrl) {
		this.schoolMasterHttpsUrl = schoolMasterHttpsUrl;
	}

	public void setSchoolMasterServiceURL(String schoolMasterServiceURL) {
		this.schoolMasterServiceURL = schoolMasterServiceURL;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public void setSchoolServiceURL(String schoolServiceURL) {
		this.schoolServiceURL = schoolServiceURL;
	}

	public void setStudentAgentId(String studentAgentId) {
		this.studentAgentId = studentAgentId;
	}

	public void setStudentSchema(String studentSchema) {
		this.studentSchema = studentSchema;
	}

	public void setStudentSecret(String studentSecret) {
		this.studentSecret = studentSecret;
	}

	public void setTeacherAgentId(String teacherAgentId) {
		this.teacherAgentId = teacherAgentId;
	}

	public void setTeacherSchema(String teacherSchema) {
		this.teacherSchema = teacherSchema;
	}

	public void setTeacherSecret(String teacherSecret) {
		this.teacherSecret = teacherSecret;
	}

	public void setVeHttpsUrl(String veHttpsUrl) {
		this.veHttpsUrl = veHttpsUrl;
	}

	public void setVeURL(String veURL) {
		this.veURL = veURL;
	}

	public void setVerificationType(String verificationType) {
		this.verificationType = verificationType;
	}

	public void setVerificationUrl(String verificationUrl) {
		this.verificationUrl = verificationUrl;
	}

}
