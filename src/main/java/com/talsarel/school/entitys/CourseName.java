/*
 * Id and display name of a course function category; the id tells categories apart.
 */
package com.talsarel.school.entitys;

/**
 * 课程功能分类（预习、作业、课件……），按 id 区分
 */
public class CourseName {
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
