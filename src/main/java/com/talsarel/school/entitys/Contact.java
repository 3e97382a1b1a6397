/*
 * Name and phone of a contact; they are only set, never read back here.
 */
package com.talsarel.school.entitys;

/**
 * 手机通讯录联系人
 */
public class Contact {
	private String name;
	private String phone;

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
