/*
 * Posts a user id and a notice id to the URL in ApiConfig.delCourseNoticeUrl and reads the reply
 * as a StatusInfoResponse.
 */
package com.talsarel.school.teacher.net.course.notice;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class NoticeReadRequest extends BaseHttpRequest {

	private String userId;
	private String noticeId;
	
	public NoticeReadRequest(String userId, String noticeId) {
		super();
		this.userId = userId;
		this.noticeId = noticeId;
		// Uses method code 2 with auto request on, the same setup as ControlCommandRequest.
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.delCourseNoticeUrl);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new StatusInfoResponse();
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Both ids are sent as form fields in the order userId then noticeId. Null values are
		// passed on unchecked.
		nameValuePairs.add(new BasicNameValuePair("userId", userId));
		nameValuePairs.add(new BasicNameValuePair("noticeId", noticeId));
		return nameValuePairs;
	}

}
