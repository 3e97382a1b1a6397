/*
 * Wraps a flag string and a list of ResearchChat messages. The list has a getter but is assigned
 * through its public field.
 */
package com.talsarel.school.entitys;

import java.util.ArrayList;

public class ResearchChatResult {

	public String flag;
	
	public ArrayList<ResearchChat> messageList;

	public String getFlag() {
		return flag;
	}

	public ArrayList<ResearchChat> getMessageList() {
		return messageList;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
	
}
