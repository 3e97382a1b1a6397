/*
 * Requests the evaluation content list for one user, teacher, course, class and term. It posts
 * seven fields to a path under SchoolApplication.VE_URL and reads the reply as a PagedListResponse
 * of PingJiaContent.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.PingJiaContent;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 教学评价-内容列表
 */
public class PingJiaContentRequest extends BaseHttpRequest
{
	private String userId = null;
	private String courseId = null;
	private String teacherId = null;
	private String classId = null;
	private String termCode = null;
	private String evalType = null;
	private String evalStatus = null;
	
	/**
	 * The constructor takes seven Strings in a row (user, course, teacher, class, term, type,
	 * status), so the compiler cannot catch two of them being swapped.
	 */
	public PingJiaContentRequest(String userId, String courseId, String teacherId, String classId, String termCode, String evalType, String evalStatus)
	{
		super();
		this.userId = userId;
		this.courseId = courseId;
		this.teacherId = teacherId;
		this.classId = classId;
		this.termCode = termCode;
		this.evalType = evalType;
		this.evalStatus = evalStatus;
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.evalManageStuPath);
	}

	@Override
	public BaseHttpResponse createResponse()
	{
		return new PagedListResponse<PingJiaContent>(PingJiaContent.class);
	}
	
	@Override
	public List<NameValuePair> getPostParams()
	{
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Keys are added in a different order from the constructor (teacher before course), but
		// each key still takes its matching field.
		list.add(new BasicNameValuePair("user_id", userId));
		list.add(new BasicNameValuePair("teacher_id", teacherId));
		list.add(new BasicNameValuePair("course_id", courseId));
		list.add(new BasicNameValuePair("class_id", classId));
		// termCode goes out as "xq_code", the same key CourseListRequest uses.
		list.add(new BasicNameValuePair("xq_code", termCode));
		list.add(new BasicNameValuePair("eval_type", evalType));
		list.add(new BasicNameValuePair("eval_status", evalStatus));
		return list;
	}

}
