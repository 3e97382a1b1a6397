/*
 * Holds one chat entry as three strings (name, date, text) and a boolean msgType that defaults to
 * true. The no-argument constructor leaves the strings null, and no setter checks or converts its
 * value.
 */
package com.talsarel.school.modules.im;

public class ChatItem {
	private String name;
	private String date;
	private String text;
	private boolean msgType = true;

	// getters
	public String getDate() {
		return date;
	}

	public boolean getMsgType() {
		return msgType;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	// setters
	public void setDate(String date) {
		this.date = date;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setText(String text) {
		this.text = text;
	}

	public ChatItem() {
	};

	public ChatItem(String name, String date, String text, boolean msgType) {
		this.name = name;
		this.date = date;
		this.text = text;
		this.msgType = msgType;
	}
}
