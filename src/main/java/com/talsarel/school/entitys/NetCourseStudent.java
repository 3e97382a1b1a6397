/*
 * Serializable record of one signed-up student's id, name and picture. Its stu_ accessors read and
 * write fields whose names differ from the accessor names.
 */
package com.talsarel.school.entitys;

import java.io.Serializable;

/**
 * 网络课程报名者
 * 
 */
public class NetCourseStudent implements Serializable {
	private String stuId;// 学生ID
	private String stuName;//学生姓名
	private String stuPic;//学生头像
	
	/**
	 * Public flag with no getter or setter that defaults to false until a caller sets it.
	 */
	public boolean isForFill;//是否填充获得的学生数据，即供填充使用
	public String getStu_id() {
		return stuId;
	}
	public void setStu_id(String stuId) {
		this.stuId = stuId;
	}
	public String getStu_name() {
		return stuName;
	}
	public void setStu_name(String stuName) {
		this.stuName = stuName;
	}
	public String getStu_pic() {
		return stuPic;
	}
	public void setStu_pic(String stuPic) {
		this.stuPic = stuPic;
	}

	
}
