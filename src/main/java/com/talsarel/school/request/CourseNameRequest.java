/*
 * Sends a user id and a sub-module type to qxktModuleSetUrl as form fields and parses the reply as
 * a paged list of CourseName. The constructor stores both values, and getPostParams turns them
 * into the form fields.
 */
package com.talsarel.school.request;

import com.talsarel.school.entitys.CourseName;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseNameRequest extends BaseHttpRequest {
	private String userId;
	private String subModuleType;
	
	public CourseNameRequest(String userId,String subModuleType) {
		super();
		this.userId = userId;
		this.subModuleType = subModuleType;
		setMethod(2);
		// This is the only request here that sets its own connection timeout, 3000 in the
		// framework's unit.
		setConnectionTimeout(3000);
		setAbsoluteURI(ApiConfig.qxktModuleSetUrl);
	}

	public BaseHttpResponse createResponse() {
		return new PagedListResponse<CourseName>(CourseName.class);
	}

	@SuppressWarnings("unchecked")
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		formparams.add(new BasicNameValuePair("userId", userId));
		// moduleType is always sent as "1", so only subModuleType changes from call to call.
		formparams.add(new BasicNameValuePair("moduleType", "1"));
		formparams.add(new BasicNameValuePair("subModuleType", subModuleType));
		return formparams;
	}
}
