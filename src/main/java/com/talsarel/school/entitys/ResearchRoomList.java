/*
 * Serializable entry for one discussion room: ids, the room name, joined members, host and
 * selection state, a MAC address, and organisation and research names. join_ids and join_names
 * each hold one string rather than a list, so any splitting into members happens outside this
 * class. Every field has an unchecked getter and setter.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

public class ResearchRoomList implements Serializable{

	private String id;
	
	/**
	 * room_id is stored beside id. The two are independent fields, and neither is derived from the
	 * other.
	 */
	private String room_id;
	
	private String room_name;
	
	private String join_ids;
	
	/**
	 * ishost and isSelect are primitives and default to false when not set.
	 */
	private boolean ishost;
	
	private String mac_address;
	/**
	 * 是否选择
	 */
	private boolean isSelect;
	
	private String join_names;
	
	private String person_name;
	
	private String dbt_id;
	private String dbt_name;
	private String org_name;
	private String research_name;
	


	public String getDbt_id() {
		return dbt_id;
	}
	public String getDbt_name() {
		return dbt_name;
	}
	public String getId() {
		return id;
	}
	public String getJoin_ids() {
		return join_ids;
	}
	public String getJoin_names() {
		return join_names;
	}
	public String getMac_address() {
		return mac_address;
	}
	public String getOrg_name() {
		return org_name;
	}
	public String getPerson_name() {
		return person_name;
	}
	public String getResearch_name() {
		return research_name;
	}
	public String getRoom_id() {
		return room_id;
	}
	public String getRoom_name() {
		return room_name;
	}
	public boolean isIshost() {
		return ishost;
	}
	
	/**
	 * The getter is isSelect and the setter is setSelect, so bean-style access calls the property
	 * select while the field itself is isSelect.
	 */
	public boolean isSelect() {
		return isSelect;
	}
	public void setDbt_id(String dbt_id) {
		this.dbt_id = dbt_id;
	}
	public void setDbt_name(String dbt_name) {
		this.dbt_name = dbt_name;
	}

	public void setId(String id) {
		this.id = id;
	}
	public void setIshost(boolean ishost) {
		this.ishost = ishost;
	}

	public void setJoin_ids(String join_ids) {
		this.join_ids = join_ids;
	}
	
	public void setJoin_names(String join_names) {
		this.join_names = join_names;
	}
	
	public void setMac_address(String mac_address) {
		this.mac_address = mac_address;
	}
	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}
	public void setPerson_name(String person_name) {
		this.person_name = person_name;
	}
	public void setResearch_name(String research_name) {
		this.research_name = research_name;
	}
	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}
	public void setRoom_name(String room_name) {
		this.room_name = room_name;
	}
	
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	
}
