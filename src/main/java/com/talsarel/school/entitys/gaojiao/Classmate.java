/*
 * Serializable classmate record with private fields behind plain accessors, plus a public
 * placeholder flag.
 */
package com.talsarel.school.entitys.gaojiao;

import java.io.Serializable;

/**
 * 同学。friendStatus 1 为已是好友，0 为未添加；friendAuth 0 表示加好友无需验证。
 * isForFill 标记只用于补齐网格的占位项。
 */
public class Classmate implements Serializable {
	private String id;
	private String nickName;
	private String picUrl;
	/**
	 * Ints default to 0, so an unset friendAuth reads as no verification needed and an unset
	 * friendStatus as not added.
	 */
	private int friendAuth;
	private int friendStatus;
	/**
	 * Public with a false default, so only placeholder items need to set it; serialization keeps
	 * the flag.
	 */
	public boolean isForFill = false;

	public String getId() {
		return id;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public int getFriendAuth() {
		return friendAuth;
	}

	public int getFriendStatus() {
		return friendStatus;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setFriendAuth(int friendAuth) {
		this.friendAuth = friendAuth;
	}

	public void setFriendStatus(int friendStatus) {
		this.friendStatus = friendStatus;
	}
}
