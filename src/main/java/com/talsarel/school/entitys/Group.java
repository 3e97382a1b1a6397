package com.talsarel.school.entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializing a Group also writes messageList, so every Message in it must be serializable or
 * writing fails.
 */
public class Group implements Serializable{
	private String groupName;
	private String groupPic;
	private String id;
	/**
	 * These int fields default to 0 when never set, which cannot be told apart from an explicit 0.
	 */
	private int inGroupStatus;
	private int isRecommend;
	private int issueFlag;
	private String leaderId;
	private String slogan;
	
	/**
	 * Plain public fields with no accessors; callers read and write them directly.
	 */
	public String userId;
	public String newMessage;
	public String sendDate;
	public int unReadCount;
	
	/**
	 * Starts as an empty list, so a new Group can be iterated without a null check.
	 */
	public List<Message> messageList = new ArrayList<Message>();

	/**
	 * @return the groupName
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * @return the groupPic
	 */
	public String getGroupPic() {
		return groupPic;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	
	/**
	 * @return the inGroupStatus
	 */
	public int getInGroupStatus() {
		return inGroupStatus;
	}

	/**
	 * @return the isRecommend
	 */
	public int getIsRecommend() {
		return isRecommend;
	}

	/**
	 * @return the issueFlag
	 */
	public int getIssueFlag() {
		return issueFlag;
	}

	/**
	 * @return the leaderId
	 */
	public String getLeaderId() {
		return leaderId;
	}

	
	/**
	 * @return the slogan
	 */
	public String getSlogan() {
		return slogan;
	}

	/**
	 * @param groupName the groupName to set
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * @param groupPic the groupPic to set
	 */
	public void setGroupPic(String groupPic) {
		this.groupPic = groupPic;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	
	/**
	 * @param inGroupStatus the inGroupStatus to set
	 */
	public void setInGroupStatus(int inGroupStatus) {
		this.inGroupStatus = inGroupStatus;
	}

	/**
	 * @param isRecommend the isRecommend to set
	 */
	public void setIsRecommend(int isRecommend) {
		this.isRecommend = isRecommend;
	}

	/**
	 * @param issueFlag the issueFlag to set
	 */
	public void setIssueFlag(int issueFlag) {
		this.issueFlag = issueFlag;
	}

	/**
	 * @param leaderId the leaderId to set
	 */
	public void setLeaderId(String leaderId) {
		this.leaderId = leaderId;
	}

	
	/**
	 * @param slogan the slogan to set
	 */
	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	
}
