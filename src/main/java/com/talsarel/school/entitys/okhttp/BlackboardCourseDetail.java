/*
 * Serializable record for one course entry, with every field held as a string: code, name, two
 * image fields, an image URL, creation and end times, an id and a status. DatePicData embeds one
 * of these as its detail.
 */
package com.talsarel.school.entitys.okhttp;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Changing the
 * fields breaks reading back instances serialised earlier.
 */
public class BlackboardCourseDetail implements Serializable
{
	private String courseCode;
	private String courseCodeImg;
	private String courseName;
	private String courseTitleImg;
	private String createTime;
	private String endTime;
	private String id;
	private String imgUrl;
	/**
	 * Kept as a string, so any status comparison must be a string comparison.
	 */
	private String status;

	public String getCourseCode()
	{
		return this.courseCode;
	}

	public String getCourseCodeImg()
	{
		return this.courseCodeImg;
	}

	public String getCourseName()
	{
		return this.courseName;
	}

	public String getCourseTitleImg()
	{
		return this.courseTitleImg;
	}

	public String getCreateTime()
	{
		return this.createTime;
	}

	public String getEndTime()
	{
		return this.endTime;
	}

	public String getId()
	{
		return this.id;
	}

	public String getImgUrl()
	{
		return this.imgUrl;
	}

	public String getStatus()
	{
		return this.status;
	}

	public void setCourseCode(String courseCode)
	{
		this.courseCode = courseCode;
	}

	public void setCourseCodeImg(String courseCodeImg)
	{
		this.courseCodeImg = courseCodeImg;
	}

	public void setCourseName(String courseName)
	{
		this.courseName = courseName;
	}

	public void setCourseTitleImg(String courseTitleImg)
	{
		this.courseTitleImg = courseTitleImg;
	}

	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}

	public void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setImgUrl(String imgUrl)
	{
		this.imgUrl = imgUrl;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}
}
