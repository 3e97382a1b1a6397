/*
 * Holds one chat message with its sender's id, nickname and picture, a send date, a cmd code and a
 * voice length. The two public flags sit outside the accessor pairs and are set directly on the
 * object; both are false on a new instance.
 */
package com.talsarel.school.entitys;

public class ChatBeanInfo {
	public boolean isShowTime = false;//时间分组
	public boolean isPlay;//是否在播放
	private int cmd;
	private String GID;
	private String message;
	private String sendDate;
	private String userId;
	private String userNickName;
	private String userPicUrl;
	/**
	 * An int that reads 0 until set; userPicUrl, unlike ActivityDiary's, is returned without any
	 * suffix.
	 */
	private int voiceTime;
	
	public int getCmd() {
		return cmd;
	}
	public String getGID() {
		return GID;
	}
	public String getMessage() {
		return message;
	}
	public String getSendDate() {
		return sendDate;
	}
	public String getUserId() {
		return userId;
	}
	public String getUserNickName() {
		return userNickName;
	}
	public String getUserPicUrl() {
		return userPicUrl;
	}
	public int getVoiceTime() {
		return voiceTime;
	}
	public void setCmd(int cmd) {
		this.cmd = cmd;
	}
	public void setGID(String gID) {
		GID = gID;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}
	public void setUserPicUrl(String userPicUrl) {
		this.userPicUrl = userPicUrl;
	}
	public void setVoiceTime(int voiceTime) {
		this.voiceTime = voiceTime;
	}
}
