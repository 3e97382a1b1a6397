/*
 * Serializable id and name pair for a department, read and written through plain accessors without
 * checks.
 */
package com.talsarel.school.entitys.gaojiao;

import java.io.Serializable;

/**
 * 院系
 */
public class Academy implements Serializable {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
