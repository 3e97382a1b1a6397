/*
 * Builds a POST request for a course's notice list, sending the user id and course id and parsing
 * the reply as a paged list of NoticeData.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.entitys.NoticeData;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 课程通知
 * 
 */

public class NoticeListRequest extends BaseHttpRequest{
	/**
	 * userId
	 */
	private String userId;

	/**
	 * 课程id
	 */
	private String courseId;
	
	public NoticeListRequest(String userId,String courseId){
		this.userId=userId;
		this.courseId=courseId;

		this.setMethod(2);
		this.setAbsoluteURI(ApiConfig.courseNoticeUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		// Each request gets a new paged list response that parses NoticeData items.
		return new PagedListResponse<NoticeData>(NoticeData.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only these two fields are sent, so no paging values are passed from this request.
		params.add(new BasicNameValuePair("userId",userId));
		params.add(new BasicNameValuePair("courseId",courseId));
		return params;
	}

	
	
}
