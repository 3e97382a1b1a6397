/*
 * Sends a start date and a teaching-time JSON to VE_URL plus dormHavingClassPath as a single,
 * non-repeating occurrence, and expects a StatusInfoResponse. The constructor keeps only startDate
 * and teachTimeJson, and getPostParams derives the other two fields.
 */
package com.talsarel.school.teacher.home.opencourse2;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class OpenCourseTimeRequest extends BaseHttpRequest {
	private String startDate;
	private String teachTimeJson;
	
	public OpenCourseTimeRequest(String startDate, String endDate, String weekLoop,String teachTimeJson) {
		this.startDate=startDate;
		this.teachTimeJson=teachTimeJson;
		setMethod(2);
		setAbsoluteURI(SchoolApplication.VE_URL+ApiConfig.dormHavingClassPath);
	}
		
	@Override
	public BaseHttpResponse createResponse() {
		return new StatusInfoResponse();
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("startDate", startDate));//开始时间
		// The end date is always the start date and weekLoop is fixed at "0". This matches the
		// single-occurrence case in OpenCourseScheduleRequest.
		nameValuePairs.add(new BasicNameValuePair("endDate", startDate));//结束时间
		nameValuePairs.add(new BasicNameValuePair("weekLoop", "0"));//周循环
		
		nameValuePairs.add(new BasicNameValuePair("teachTimeJson", teachTimeJson));
		return nameValuePairs;
	}

}
