/*
 * Posts user feedback to ApiConfig.addAppealUrl and reads the reply as an EmptyResponse. The
 * constructor keeps phone, userId and content, and getPostParams later turns them into three form
 * fields under the same names.
 */
package com.talsarel.school.h.account;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class FeedbackRequest extends BaseHttpRequest {

	private String	phone;
	private String	userId;
	private String	content;

	public FeedbackRequest(String phone, String userId, String content) {
		this.phone = phone;
		this.userId = userId;
		this.content = content;

		setMethod(2);
		setAbsoluteURI(ApiConfig.addAppealUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new EmptyResponse();
	}

	@Override
	public List<NameValuePair> getPostParams() {
		// The fields are read only when the framework asks for the parameters, and a null value is
		// handed to BasicNameValuePair unchanged.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("content", content));
		return params;
	}
}
