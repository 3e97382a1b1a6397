/*
 * Serializable holder for one student's record within a scheduled class: course and schedule ids,
 * class time strings, student identity, photo URL and a sign status. Every field except signStatus
 * and isForFill is a string kept exactly as set, and nothing is parsed or checked.
 */
package com.talsarel.school.entitys.gaojiao;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or removing
 * fields changes it and breaks reading back instances serialised earlier.
 */
public class Student implements Serializable
{
	private String classBeginTime;
	private String classEndTime;
	private String className;
	private String courseId;
	private String courseName;
	private String courseSchedId;
	private String createDate;
	private String evaluateStatus;
	private String gradeName;
	private String id;
	private String myNoSignNum;
	private String semesterId;
	/**
	 * The only numeric data field. An unset value reads as 0, while unset string fields read as
	 * null.
	 */
	private int signStatus;
	private String stuId;
	private String stuName;
	private String stuNum;
	private String stuPicUrl;
	private String teachTime;
	
	/**
	 * Reads the public isForFill field declared at the end of the class. Callers can also read or
	 * write that field directly, without this pair of accessors.
	 */
	public boolean isForFill()
	{
		return isForFill;
	}
	
	public void setForFill(boolean isForFill)
	{
		this.isForFill = isForFill;
	}
	
	public String getClassBeginTime()
	{
		return this.classBeginTime;
	}
	
	public String getClassEndTime()
	{
		return this.classEndTime;
	}
	
	public String getClassName()
	{
		return this.className;
	}
	
	public String getCourseId()
	{
		return this.courseId;
	}
	
	public String getCourseName()
	{
		return this.courseName;
	}
	
	public String getCourseSchedId()
	{
		return this.courseSchedId;
	}
	
	public String getCreateDate()
	{
		return this.createDate;
	}
	
	public String getEvaluateStatus()
	{
		return this.evaluateStatus;
	}
	
	public String getGradeName()
	{
		return this.gradeName;
	}
	
	public String getId()
	{
		return this.id;
	}
	
	/**
	 * Returned as the raw string, so callers that need a count must parse it themselves.
	 */
	public String getMyNoSignNum()
	{
		return this.myNoSignNum;
	}
	
	public String getSemesterId()
	{
		return this.semesterId;
	}
	
	public int getSignStatus()
	{
		return this.signStatus;
	}
	
	public String getStuId()
	{
		return this.stuId;
	}
	
	public String getStuName()
	{
		return this.stuName;
	}
	
	public String getStuNum()
	{
		return this.stuNum;
	}
	
	public String getStuPicUrl()
	{
		return this.stuPicUrl;
	}
	
	public String getTeachTime()
	{
		return this.teachTime;
	}
	
	public void setClassBeginTime(String classBeginTime)
	{
		this.classBeginTime = classBeginTime;
	}
	
	public void setClassEndTime(String classEndTime)
	{
		this.classEndTime = classEndTime;
	}
	
	public void setClassName(String className)
	{
		this.className = className;
	}
	
	public void setCourseId(String courseId)
	{
		this.courseId = courseId;
	}
	
	public void setCourseName(String courseName)
	{
		this.courseName = courseName;
	}
	
	public void setCourseSchedId(String courseSchedId)
	{
		this.courseSchedId = courseSchedId;
	}
	
	public void setCreateDate(String createDate)
	{
		this.createDate = createDate;
	}
	
	public void setEvaluateStatus(String evaluateStatus)
	{
		this.evaluateStatus = evaluateStatus;
	}
	
	public void setGradeName(String gradeName)
	{
		this.gradeName = gradeName;
	}
	
	public void setId(String id)
	{
		this.id = id;
	}
	
	public void setMyNoSignNum(String myNoSignNum)
	{
		this.myNoSignNum = myNoSignNum;
	}
	
	public void setSemesterId(String semesterId)
	{
		this.semesterId = semesterId;
	}
	
	public void setSignStatus(int signStatus)
	{
		this.signStatus = signStatus;
	}
	
	public void setStuId(String stuId)
	{
		this.stuId = stuId;
	}
	
	public void setStuName(String stuName)
	{
		this.stuName = stuName;
	}
	
	public void setStuNum(String stuNum)
	{
		this.stuNum = stuNum;
	}
	
	public void setStuPicUrl(String stuPicUrl)
	{
		this.stuPicUrl = stuPicUrl;
	}
	
	public void setTeachTime(String teachTime)
	{
		this.teachTime = teachTime;
	}

	/**
	 * Public field behind isForFill() and setForFill(). It defaults to false and is not transient,
	 * so it is serialised with the other fields.
	 */
	public boolean isForFill;
}
