/*
 * Serializable per-user row for a room: an id, two name forms, a host marker and a person id
 * string. is_host is a string rather than a boolean, unlike ishost in ResearchRoomList, so callers
 * compare its text. All accessors are unchecked.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class Rooms_users_arrs implements Serializable{
	private String user_id;
	private String user_name_show;
	private String is_host;
	private String user_name;
	
	private String person_ids;
	
	
	public String getIs_host() {
		return is_host;
	}
	public String getPerson_ids() {
		return person_ids;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public String getUser_name_show() {
		return user_name_show;
	}
	public void setIs_host(String is_host) {
		this.is_host = is_host;
	}
	public void setPerson_ids(String person_ids) {
		this.person_ids = person_ids;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public void setUser_name_show(String user_name_show) {
		this.user_name_show = user_name_show;
	}
	
}
