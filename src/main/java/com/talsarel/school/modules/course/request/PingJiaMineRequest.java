/*
 * Posts a record id and a course id to the teacher-comment list endpoint and reads the reply as a
 * PagedListResponse of PingJiaMine entries.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.entitys.PingJiaMine;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 课程学习-课程-教学评价-我对老师的评价
 */
public class PingJiaMineRequest extends BaseHttpRequest
{
	private String targetId = null;
	private String courseId = null;
	
	/**
	 * Follows the same steps as the other list requests: store the ids, set method code 2, turn
	 * auto-request on, then set the endpoint from ApiConfig.
	 */
	public PingJiaMineRequest(String targetId, String courseId)
	{
		super();
		this.targetId = targetId;
		this.courseId = courseId;
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.teacherCommentListUrl);
	}

	@Override
	public BaseHttpResponse createResponse()
	{
		return new PagedListResponse<PingJiaMine>(PingJiaMine.class);
	}
	
	@Override
	public List<NameValuePair> getPostParams()
	{
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The keys "id" and "courseId" are fixed strings that do not depend on the field names.
		list.add(new BasicNameValuePair("id", targetId));
		list.add(new BasicNameValuePair("courseId", courseId));
		return list;
	}

}
