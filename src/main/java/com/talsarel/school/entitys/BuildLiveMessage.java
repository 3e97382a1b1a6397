/*
 * Chat message of a live class, passed between components as a Parcelable. The nine string fields
 * are written and read in one fixed order. isPlay is not parcelled, so a message read back from a
 * parcel always has isPlay false.
 */
package com.talsarel.school.entitys;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 共建课直播聊天消息。contentType "1" 文字，"4" 语音（url 为语音地址，voiceTime 为秒数）。
 * Parcelable，LiveChatService 以 "message_list" 广播给页面。
 */
public class BuildLiveMessage implements Parcelable {
	private String id;
	private String sendDate;
	private String contentType;
	private String content;
	private String url;
	private String voiceTime;
	private String sendUserId;
	private String sendUserName;
	private String sendUserPic;
	/** 是否正在播放语音，只在界面中使用 */
	public boolean isPlay = false;

	/**
	 * Empty constructor for building a message field by field through the setters.
	 */
	public BuildLiveMessage() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes; adding or moving a field means changing
	 * both, or every later field shifts.
	 */
	protected BuildLiveMessage(Parcel in) {
		id = in.readString();
		sendDate = in.readString();
		contentType = in.readString();
		content = in.readString();
		url = in.readString();
		voiceTime = in.readString();
		sendUserId = in.readString();
		sendUserName = in.readString();
		sendUserPic = in.readString();
	}

	/**
	 * Used by the platform to rebuild single messages and arrays of them from a parcel.
	 */
	public static final Creator<BuildLiveMessage> CREATOR = new Creator<BuildLiveMessage>() {
		@Override
		public BuildLiveMessage createFromParcel(Parcel in) {
			return new BuildLiveMessage(in);
		}

		@Override
		public BuildLiveMessage[] newArray(int size) {
			return new BuildLiveMessage[size];
		}
	};

	/**
	 * 0: the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is not used; writeString and readString keep null strings as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(sendDate);
		dest.writeString(contentType);
		dest.writeString(content);
		dest.writeString(url);
		dest.writeString(voiceTime);
		dest.writeString(sendUserId);
		dest.writeString(sendUserName);
		dest.writeString(sendUserPic);
	}

	public String getId() {
		return id;
	}

	public String getSendDate() {
		return sendDate;
	}

	public String getContentType() {
		return contentType;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getVoiceTime() {
		return voiceTime;
	}

	public String getSendUserId() {
		return sendUserId;
	}

	public String getSendUserName() {
		return sendUserName;
	}

	public String getSendUserPic() {
		return sendUserPic;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVoiceTime(String voiceTime) {
		this.voiceTime = voiceTime;
	}

	public void setSendUserId(String sendUserId) {
		this.sendUserId = sendUserId;
	}

	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}

	public void setSendUserPic(String sendUserPic) {
		this.sendUserPic = sendUserPic;
	}
}
