/*
 * Posts a record id and a course id to the student study endpoint and reads the reply as a
 * PagedListResponse of MyStudyInfo entries.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.entitys.MyStudyInfo;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * Both ids are fixed at construction and are read only by getPostParams.
 */
public class MyStudyInfoRequest extends BaseHttpRequest
{
	private String targetId = null;
	private String courseId = null;
	
	public MyStudyInfoRequest(String targetId, String courseId)
	{
		super();
		this.targetId = targetId;
		this.courseId = courseId;
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.stuMyStudyUrl);
	}

	@Override
	public BaseHttpResponse createResponse()
	{
		return new PagedListResponse<MyStudyInfo>(MyStudyInfo.class);
	}
	
	@Override
	public List<NameValuePair> getPostParams()
	{
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Uses the same "id" and "courseId" keys as PingJiaMineRequest; only the endpoint and the
		// result type differ.
		list.add(new BasicNameValuePair("id", targetId));
		list.add(new BasicNameValuePair("courseId", courseId));
		return list;
	}

}
