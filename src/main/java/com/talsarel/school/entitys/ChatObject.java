/*
 * Public fields describe one contact thread, and unReadCount is an int starting at 0.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 每个联系人的聊天记录
 */
public class ChatObject implements Serializable{
	public String id;
	public String isAuth;
	public String leaderId;
	public String msgType;
	public String name;
	public String newMessage;
	public String photo;
	public String sendDate;
	public int unReadCount;
	public String userId;
	
	/**
	 * Starts as an empty ArrayList, so adding to a new object needs no null check.
	 */
	public List<Message> messageList = new ArrayList<Message>();
	
}
