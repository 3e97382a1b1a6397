/*
 * Builds the request for the teacher evaluation list. The constructor stores four filter strings,
 * sets method code 2 and auto-request, and joins SchoolApplication.VE_URL with
 * ApiConfig.evalManageTeaPath to form the URL. The framework then calls getPostParams for the
 * fields and createResponse to get a PagedListResponse that parses PingJiaContent items.
 */
package com.talsarel.school.teacher.evaluation;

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
 * 评价课程请求参数
 * 
 */
public class CourseEvaluationRequest extends  BaseHttpRequest {
	private String userId;
	private String xqCode;
	private String evalType;
	private String evalStatus;

	public CourseEvaluationRequest(String userId,String xqCode, String evalType,String evalStatus) {
		this.userId=userId;
		this.xqCode=xqCode;
		this.evalType=evalType;
		this.evalStatus=evalStatus;
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(SchoolApplication.VE_URL+ApiConfig.evalManageTeaPath);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<PingJiaContent>(PingJiaContent.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		// Keys here are snake case (user_id, xq_code, eval_type, eval_status), unlike the
		// camel-case keys of the other requests, so each must match this endpoint exactly.
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("user_id", userId));
		postParams.add(new BasicNameValuePair("xq_code", xqCode));
		postParams.add(new BasicNameValuePair("eval_type", evalType));
		postParams.add(new BasicNameValuePair("eval_status", evalStatus));
		return postParams;
	}

}
