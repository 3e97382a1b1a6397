/*
 * Posts a timetable id, a user id and a fixed evalLessonOrClass value of "1" to
 * ApiConfig.evalStatusByInfoPath under SchoolApplication.VE_URL. The reply is read with
 * StatusInfoResponse.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.SchoolApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

public class EvaluationRequest extends BaseHttpRequest {

	private String id;
	private String timeTableId;
	private String userId;

	public EvaluationRequest(String timeTableId, String userId) {
		this.timeTableId = timeTableId;
		this.userId = userId;
		this.setMethod(2);
		this.setAutoRequest(true);
		setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.evalStatusByInfoPath);
	}

	@Override
	public BaseHttpResponse createResponse() {
		// StatusInfoResponse is built with no item class, unlike the generic list and object
		// responses elsewhere in this package.
		return new StatusInfoResponse();
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("timeTableId", timeTableId));
		values.add(new BasicNameValuePair("userId", userId));
		// This value is the constant "1" on every request, and callers cannot supply another.
		values.add(new BasicNameValuePair("evalLessonOrClass", "1"));
		return values;
	}

}
