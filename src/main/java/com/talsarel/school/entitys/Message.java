/*
 * Carries one message record whose many fields cover sender, content, group and display values,
 * filled and read through getters and setters that store values unchanged. Int fields read 0 and
 * string fields null until set, so a type or command of 0 cannot be told apart here from an unset
 * one. Two display flags, isShowTime and isPlay, are public fields that can be set outside the
 * accessors; both start false and, not being transient, are serialized with the rest. No
 * serialVersionUID is declared, so Java derives one from the class shape and any field change
 * breaks reading older serialized forms.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class Message implements Serializable {
	private String id;
	private String dateStr;
	private String userPic;
	/**
	 * cmd, messageType, marking and userLevel are ints with no range check; any value, negatives
	 * included, is stored as given.
	 */
	private int cmd;
	private int messageType;
	private String message;
	private int marking;
	private String sendUserName;
	private String sendUserId;
	private int userLevel;
	private String sendUserPic;
    /**
     * msgType, contentType and bisType are further int codes separate from messageType; each is
     * set independently and none is derived from another.
     */
    private int msgType;
    private String content;
    private int contentType;
    private String createDate;
    private String GID;
    /**
     * userNickName, userPicUrl and userPic are separate from sendUserName, sendUserPic and
     * sendUserNickName; each setter writes only its own field.
     */
    private String userNickName;
    private String userPicUrl;
    private int noteAuth;
    private String phone;
    private String url;
    private String userId;
    private String leaderId;
    private String groupPicUrl;
    private String groupName;
    private String groupId;
    private String provinceCity;
    private String groupManagerName;
    private String groupslogan;
    private String groupProvinceCity;
    private String isIssueGroup;
    /**
     * sendDate, createDate and dateStr are three separate string fields, and nothing here keeps
     * them consistent.
     */
    private String sendDate;
    /**
     * isShowTime is both a public field and reachable through isShowTime() and setShowTime(), so
     * writing the field directly has the same effect as calling the setter.
     */
    public boolean isShowTime=false;
    private String sendUserNickName;
    private int bisType;
    /**
     * showAcceptButton and voiceTime are strings, so callers must parse them before any numeric or
     * boolean test.
     */
    private String showAcceptButton;
    private String voiceTime;
    /**
     * isPlay has no accessor; it is read and written directly and starts false.
     */
    public boolean isPlay;
    private String remark;
    
	public int getBisType() {
		return bisType;
	}
	public void setBisType(int bisType) {
		this.bisType = bisType;
	}
	public String getSendUserNickName() {
		return sendUserNickName;
	}
	public void setSendUserNickName(String sendUserNickName) {
		this.sendUserNickName = sendUserNickName;
	}
	public boolean isShowTime() {
		return isShowTime;
	}
	public String getDateStr() {
		return dateStr;
	}
	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}
	public void setShowTime(boolean isShowTime) {
		this.isShowTime = isShowTime;
	}
	public String getSendDate() {
		return sendDate;
	}
	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}
	public String getIsIssueGroup() {
		return isIssueGroup;
	}
	public void setIsIssueGroup(String isIssueGroup) {
		this.isIssueGroup = isIssueGroup;
	}
	/**
	 * Sets only cmd; it does not touch messageType or msgType.
	 */
	public void setCmd(int cmd) {
		this.cmd = cmd;
	}
	public String getGroupslogan() {
		return groupslogan;
	}
	public void setGroupslogan(String groupslogan) {
		this.groupslogan = groupslogan;
	}
	public String getGroupManagerName() {
		return groupManagerName;
	}
	public void setGroupManagerName(String groupManagerName) {
		this.groupManagerName = groupManagerName;
	}
	public String getGroupProvinceCity() {
		return groupProvinceCity;
	}
	public void setGroupProvinceCity(String groupProvinceCity) {
		this.groupProvinceCity = groupProvinceCity;
	}
	public String getProvinceCity() {
		return provinceCity;
	}
	public void setProvinceCity(String provinceCity) {
		this.provinceCity = provinceCity;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getGroupPicUrl() {
		return groupPicUrl;
	}
	public void setGroupPicUrl(String groupPicUrl) {
		this.groupPicUrl = groupPicUrl;
	}
	public String getLeaderId() {
		return leaderId;
	}
	public void setLeaderId(String leaderId) {
		this.leaderId = leaderId;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getNoteAuth() {
		return noteAuth;
	}
	public void setNoteAuth(int noteAuth) {
		this.noteAuth = noteAuth;
	}
	public String getUserPicUrl() {
		return userPicUrl;
	}
	public void setUserPicUrl(String userPicUrl) {
		this.userPicUrl = userPicUrl;
	}
	public String getUserNickName() {
		return userNickName;
	}
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}
	public String getGID() {
		return GID;
	}
	/**
	 * The parameter is gID, which differs in case from the field, so the bare assignment targets
	 * the field without needing this.
	 */
	public void setGID(String gID) {
		GID = gID;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public int getContentType() {
		return contentType;
	}
	public void setContentType(int contentType) {
		this.contentType = contentType;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public String getSendUserPic() {
		return sendUserPic;
	}
	public void setSendUserPic(String sendUserPic) {
		this.sendUserPic = sendUserPic;
	}
	public int getUserLevel() {
		return userLevel;
	}
	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}
	public String getSendUserName() {
		return sendUserName;
	}
	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}
	public String getSendUserId() {
		return sendUserId;
	}
	public void setSendUserId(String sendUserId) {
		this.sendUserId = sendUserId;
	}

	public int getMarking() {
		return marking;
	}
	public void setMarking(int marking) {
		this.marking = marking;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getMessageType() {
		return messageType;
	}
	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}
	public int getCmd() {
		return cmd;
	}
	public String getUserPic() {
		return userPic;
	}
	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getShowAcceptButton() {
		return showAcceptButton;
	}
	public void setShowAcceptButton(String showAcceptButton) {
		this.showAcceptButton = showAcceptButton;
	}

	public String getVoiceTime() {
		return voiceTime;
	}
	public void setVoiceTime(String voiceTime) {
		this.voiceTime = voiceTime;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
}
