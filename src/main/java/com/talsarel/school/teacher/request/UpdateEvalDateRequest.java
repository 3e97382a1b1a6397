/*
 * Posts new begin and end dates for one evaluation activity to the shared eval-manage path, with
 * the method "updateEvalDate" selecting the operation. createResponse returns an EmptyResponse.
 */
package com.talsarel.school.teacher.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class UpdateEvalDateRequest extends BaseHttpRequest {

	private String activityId;
	
	private String beginDate;
	private String endDate;

	public UpdateEvalDateRequest(String activityId, String beginDate, String endDate) {
		super();

		this.activityId = activityId;
        this.beginDate = beginDate;
		this.endDate = endDate;

		setMethod(2);
        // This is the same URL as EvalManageRequest. Only the "method" field added in
        // getPostParams separates the two calls.
        setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.evalManageAppPath);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new EmptyResponse();
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The dates are forwarded as the given strings. No format check is made here, and nothing
		// checks that the begin date comes before the end date.
		params.add(new BasicNameValuePair("method", "updateEvalDate"));
		params.add(new BasicNameValuePair("activity_id", activityId));
		params.add(new BasicNameValuePair("begin_date", beginDate));
		params.add(new BasicNameValuePair("end_date", endDate));
		return params;
	}

}
