/*
 * Holds a user profile as a serializable data object, with private fields reached through getters
 * and setters plus two public fields, id and isSelected. Identity rests on id alone: equals and
 * hashCode both use only that string, so two instances with the same id count as the same user in
 * lists and hash-based collections, whatever their other fields hold. toString prints most of the
 * profile as one bracketed line.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class User implements Serializable {

	/**
	 * Must be non-null before an instance is compared with equals or put in a hash collection,
	 * because both methods dereference it and would throw NullPointerException.
	 */
	public String id;
	/**
	 * Public and false by default; it takes no part in equals, hashCode or toString, so toggling
	 * it never changes how an instance is matched.
	 */
	public boolean isSelected = false;

	@Override
	public boolean equals(Object o) {
		// instanceof is false for null and for other types, so those cases return false, while a
		// User subclass with the same id compares equal. For example, users with id "7" and nick
		// names "A" and "B" are equal, so a HashSet keeps only the one added first.
		if (o instanceof User) {
			User user = (User) o;
			// If the other user's id is null, String.equals returns false instead of throwing;
			// only a null id on this side throws.
			return id.equals(user.getId());
		} else {
			return false;
		}
	}

	public String getAcademyId() {
		return academyId;
	}

	public String getAcademyName() {
		return academyName;
	}

	public String getBmi() {
		return bmi;
	}

	public int getBmiState() {
		return bmiState;
	}

	public String getClassId() {
		return classId;
	}

	public String getClassUUID() {
		return classUUID;
	}

	public String getCloudFlag() {
		return cloudFlag;
	}

	public String getCloudIp() {
		return cloudIp;
	}

	public int getFriendAuth() {
		return friendAuth;
	}

	public int getFriendStatus() {
		return friendStatus;
	}

	public int getGender() {
		return gender;
	}

	public String getHeight() {
		return height;
	}

	public String getId() {
		return id;
	}

	public String getIndexChar() {
		return indexChar;
	}

	public String getNickName() {
		return nickName;
	}

	public int getNoteAuth() {
		return noteAuth;
	}

	public String getPhone() {
		return phone;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getRealName() {
		return realName;
	}

	public int getSearchAuth() {
		return searchAuth;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getStep() {
		return step;
	}

	public String getStudentNo() {
		return studentNo;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserUUID() {
		return userUUID;
	}

	public String getWeight() {
		return weight;
	}

	@Override
	public int hashCode() {
		// Hashes id only, to match equals, so equal users land in the same bucket. Changing id
		// after an instance is inserted into a HashSet or HashMap leaves the entry under its old
		// hash, and it can no longer be found.
		return id.hashCode();
	}

	public void setAcademyId(String academyId) {
		this.academyId = academyId;
	}

	public void setAcademyName(String academyName) {
		this.academyName = academyName;
	}

	public void setBmi(String bmi) {
		this.bmi = bmi;
	}

	public void setBmiState(int bmiState) {
		this.bmiState = bmiState;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setClassUUID(String classUUID) {
		this.classUUID = classUUID;
	}

	public void setCloudFlag(String cloudFlag) {
		this.cloudFlag = cloudFlag;
	}

	public void setCloudIp(String cloudIp) {
		this.cloudIp = cloudIp;
	}

	public void setFriendAuth(int friendAuth) {
		this.friendAuth = friendAuth;
	}

	public void setFriendStatus(int friendStatus) {
		this.friendStatus = friendStatus;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIndexChar(String indexChar) {
		this.indexChar = indexChar;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setNoteAuth(int noteAuth) {
		this.noteAuth = noteAuth;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setSearchAuth(int searchAuth) {
		this.searchAuth = searchAuth;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public void setStudentNo(String studentNo) {
		this.studentNo = studentNo;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserUUID(String userUUID) {
		this.userUUID = userUUID;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	@Override
	public String toString() {
		// Leaves out isSelected, cloudFlag, cloudIp, userName, userUUID and classUUID; a new field
		// appears here only if it is added to this concatenation by hand. A null String field
		// prints as "null".
		return "User [id=" + id + ", sessionId=" + sessionId + ", phone=" + phone + ", nickName=" + nickName
				+ ", realName=" + realName + ", gender=" + gender + ", picUrl=" + picUrl + ", friendAuth=" + friendAuth
				+ ", searchAuth=" + searchAuth + ", noteAuth=" + noteAuth + ", academyId=" + academyId + ", classId="
				+ classId + ", studentNo=" + studentNo + ", userLevel=" + userLevel + ", academyName=" + academyName
				+ ", indexChar=" + indexChar + ", friendStatus=" + friendStatus + ", weight=" + weight + ", height="
				+ height + ", step=" + step + ", bmi=" + bmi + ", bmiState=" + bmiState + "]";
	}

	/**
	 * Int fields read 0 if never set, while unset String fields stay null; weight, height and bmi
	 * are strings, but bmiState is an int.
	 */
	private int userLevel;
	private int gender;
	private String phone;
	private String picUrl;
	private String weight;
	private String height;
	private String cloudFlag;
	private String cloudIp;
	private String indexChar;
	private String realName;
	private String userName;
	private String userUUID;
	private String classUUID;
	private String step;

	private String bmi;
	private int bmiState;
	private int noteAuth;
	private String classId;
	private String sessionId;
	private String academyId;
	private String studentNo;
	private int friendAuth;
	private int searchAuth;
	private String nickName;
	private int friendStatus;
	private String academyName;
}
