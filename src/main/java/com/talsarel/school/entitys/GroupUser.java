package com.talsarel.school.entitys;

import java.util.List;

/**
 * Holds request messages and users; both lists are null until set, and the getters hand back the
 * same list objects.
 */
public class GroupUser {
	private List<Message> reqMsgList;
	private List<User> userList;
	/**
	 * @return the reqMsgList
	 */
	public List<Message> getReqMsgList() {
		return reqMsgList;
	}
	/**
	 * @return the userList
	 */
	public List<User> getUserList() {
		return userList;
	}
	/**
	 * @param reqMsgList the reqMsgList to set
	 */
	public void setReqMsgList(List<Message> reqMsgList) {
		this.reqMsgList = reqMsgList;
	}
	/**
	 * @param userList the userList to set
	 */
	public void setUserList(List<User> userList) {
		this.userList = userList;
	}
	
	
	
}
