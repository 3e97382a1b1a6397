/*
 * Serializable identity check result holding the user's id, name, level, phone and validation
 * fields, each behind a plain getter and setter.
 */
package com.talsarel.school.entitys.gaojiao;

import java.io.Serializable;

/**
 * 身份验证结果：validStatus 1 表示该身份已绑定手机；validStr 为注册时回传的验证串
 */
public class ValidInfo implements Serializable {
	private String id;
	private String userName;
	/**
	 * An int with no range check here.
	 */
	private int userLevel;
	private String phone;
	/**
	 * An int defaulting to 0, so a record without validStatus set does not read as bound to a
	 * phone.
	 */
	private int validStatus;
	private String validStr;

	public String getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public String getPhone() {
		return phone;
	}

	public int getValidStatus() {
		return validStatus;
	}

	public String getValidStr() {
		return validStr;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setValidStatus(int validStatus) {
		this.validStatus = validStatus;
	}

	public void setValidStr(String validStr) {
		this.validStr = validStr;
	}
}
