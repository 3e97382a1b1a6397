/*
 * Plain id and name pair with getters and setters and no validation; both fields start null.
 */
package com.talsarel.school.entitys;

/**
 * 选课的学科
 */
public class Subject {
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
