/*
 * A Serializable record with public fields and a messageList that starts as a new empty list for
 * each instance, so it is never null at construction.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Friend implements Serializable {
	public String id;
	public String name;
	public String photo;
	public String distance;
	public int unReadCount;
	public String state;
	public String sendDate;
	public String userId;
	public String newMessage;
	public List<Message> messageList = new ArrayList<Message>();

}
