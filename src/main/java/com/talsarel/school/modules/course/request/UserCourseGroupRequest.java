/*
 * Requests a paged list of GroupData for a user and course from ApiConfig.stuGroupListDataUrl,
 * sending userId and courseId as form parameters.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.entitys.GroupData;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class UserCourseGroupRequest extends BaseHttpRequest {
	private String userId;
	private String courseId;
	/**
	 * 讨论组列表
	 */
	public UserCourseGroupRequest(String userId,String courseId) {
		super();
		this.userId=userId;
		this.courseId=courseId;
		// These are the same method and auto-request settings as the other name/value requests in
		// this package.
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.stuGroupListDataUrl);
	}

	/**
	 * Passes GroupData.class so the paged response knows the type of each list element.
	 */
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<GroupData>(GroupData.class);
	}
	
	@Override
	public List<NameValuePair> getPostParams() {
		// Parameters go out as "userId" then "courseId". A null field is still added as a pair
		// whose value is null.
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();  
		postParams.add(new BasicNameValuePair("userId",userId)); 
		postParams.add(new BasicNameValuePair("courseId",courseId)); 
		return postParams;
	}
	
}
