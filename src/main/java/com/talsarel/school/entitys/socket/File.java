/*
 * Holds one resource entry. The label and page number are ints; the id, date, course and schedule
 * ids, name, resource URL, size, extension and two play URLs are strings. toString prints every
 * field.
 */
package com.talsarel.school.entitys.socket;

/**
 * Shares its simple name with java.io.File, so code that uses both must fully qualify one of them.
 */
public class File
{
	/**
	 * The int fields default to 0 when unset, while every string field defaults to null.
	 */
	private int label;
	/**页码*/
	private int pageNo;

	private String id;
	private String createDate;
	private String courseId;
	private String courseSchedId;
	private String name;
	private String resUrl;
	/**
	 * Size is a string, so any arithmetic on it needs parsing first.
	 */
	private String resSize;
	private String resExtName;
	private String playUrl;
	private String playUrlIos;

	public String getCourseId()
	{
		return this.courseId;
	}

	public String getCourseSchedId()
	{
		return this.courseSchedId;
	}

	public String getCreateDate()
	{
		return this.createDate;
	}

	public String getId()
	{
		return this.id;
	}

	public int getLabel()
	{
		return this.label;
	}

	public String getName()
	{
		return this.name;
	}

	public int getPageNo()
	{
		return this.pageNo;
	}

	public String getPlayUrl()
	{
		return this.playUrl;
	}

	public String getPlayUrlIos()
	{
		return this.playUrlIos;
	}

	public String getResExtName()
	{
		return this.resExtName;
	}

	public String getResSize()
	{
		return this.resSize;
	}

	public String getResUrl()
	{
		return this.resUrl;
	}

	public void setCourseId(String courseId)
	{
		this.courseId = courseId;
	}

	public void setCourseSchedId(String courseSchedId)
	{
		this.courseSchedId = courseSchedId;
	}

	public void setCreateDate(String createDate)
	{
		this.createDate = createDate;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setLabel(int label)
	{
		this.label = label;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setPageNo(int pageNo)
	{
		this.pageNo = pageNo;
	}

	public void setPlayUrl(String playUrl)
	{
		this.playUrl = playUrl;
	}

	public void setPlayUrlIos(String playUrlIos)
	{
		this.playUrlIos = playUrlIos;
	}

	public void setResExtName(String resExtName)
	{
		this.resExtName = resExtName;
	}

	public void setResSize(String resSize)
	{
		this.resSize = resSize;
	}

	public void setResUrl(String resUrl)
	{
		this.resUrl = resUrl;
	}

	@Override
	public String toString()
	{
		// Null strings print as "null" through concatenation instead of throwing, so this works on
		// partly filled objects.
		return "File [label=" + this.label + ", pageNo=" + this.pageNo + ", id=" + this.id + ", createDate=" + this.createDate + ", courseId=" + this.courseId + ", courseSchedId=" + this.courseSchedId + ", name=" + this.name + ", resUrl=" + this.resUrl + ", resSize=" + this.resSize + ", resExtName=" + this.resExtName + ", playUrl=" + this.playUrl + ", playUrlIos=" + this.playUrlIos + "]";
	}
}
