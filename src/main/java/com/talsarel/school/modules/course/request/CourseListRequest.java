/*
 * Requests the course list for a user: the record id, user type and term code are posted to the
 * all-courses endpoint, and the reply is read as a PagedListResponse of Course.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.entitys.Course;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 全部课程
 */
public class CourseListRequest extends BaseHttpRequest
{
	private String targetId = null;
	private String userType = null;
	private String termCode = null;
	
	/**
	 * userType and termCode are passed through as opaque strings; nothing maps or validates them
	 * before they are posted.
	 */
	public CourseListRequest(String targetId, String userType, String termCode)
	{
		super();
		this.targetId = targetId;
		this.userType = userType;
		this.termCode = termCode;
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.myAllCourseUrl);
	}

	@Override
	public BaseHttpResponse createResponse()
	{
		return new PagedListResponse<Course>(Course.class);
	}
	
	@Override
	public List<NameValuePair> getPostParams()
	{
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("id", targetId));
		// The field names differ from the form keys: userType is sent as "user_type" and termCode
		// as "xq_code".
		list.add(new BasicNameValuePair("user_type", userType));
		list.add(new BasicNameValuePair("xq_code", termCode));
		return list;
	}

}
