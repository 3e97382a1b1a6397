/*
 * Sends the choose-course call. The constructor stores three strings and fixes the method code,
 * timeout and target URL. The framework then reads the form body from getPostParams and gets the
 * reply handler from createResponse, which reads only the field named "result".
 */
package com.talsarel.school.modules.find.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.FieldResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseApplyRequest extends BaseHttpRequest {
	
	private String id;
	private String courseId;
	private String clickType;

	public CourseApplyRequest(String id,String courseId,String clickType) {
		this.id = id;
		this.courseId = courseId;
		this.clickType = clickType;
		setMethod(2);
		setConnectionTimeout(30000);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.chooseCourseUrl);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new FieldResponse("result");
	}
	
	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList();
		
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("course_id", courseId));
		params.add(new BasicNameValuePair("click_type", clickType));
		
		return params;
	}
}
