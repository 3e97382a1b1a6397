/*
 * Builds the request that sends a record id and an academic id to the academic-delete endpoint in
 * ApiConfig and reads the reply as a StatusInfoResponse.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 课程学习-课程-某一章课的-删除
 */
public class AcademicInfoRequest extends BaseHttpRequest
{
	private String targetId = null;
	private String academicId = null;
	
	/**
	 * Only stores the two ids; nothing checks them for null or empty, so they are posted exactly
	 * as given.
	 */
	public AcademicInfoRequest(String targetId, String academicId)
	{
		super();
		this.targetId = targetId;
		this.academicId = academicId;
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.academicDeleteUrl);
	}

	@Override
	public BaseHttpResponse createResponse()
	{
		return new StatusInfoResponse();
	}
	
	@Override
	public List<NameValuePair> getPostParams()
	{
		// Pairs keep insertion order: id first, then academicId.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("id", targetId));
		list.add(new BasicNameValuePair("academicId", academicId));
		return list;
	}

}
