/*
 * Pairs a text content and an int type with an optional BlackboardCourseDetail. The detail stays
 * null until it is set, and type defaults to 0.
 */
package com.talsarel.school.entitys.okhttp;

public class DatePicData
{
	private String content;
	private BlackboardCourseDetail detail;
	private int type;

	public String getContent()
	{
		return this.content;
	}

	public BlackboardCourseDetail getDetail()
	{
		return this.detail;
	}

	public int getType()
	{
		return this.type;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setDetail(BlackboardCourseDetail detail)
	{
		this.detail = detail;
	}

	public void setType(int type)
	{
		this.type = type;
	}
}
