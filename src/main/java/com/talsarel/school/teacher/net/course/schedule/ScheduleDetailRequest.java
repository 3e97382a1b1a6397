/*
 * Posts an id and a course schedule id to ApiConfig.courseSchedUrl and hands the reply to
 * EmptyResponse, so no data is read back into fields here.
 */
package com.talsarel.school.teacher.net.course.schedule;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class ScheduleDetailRequest extends BaseHttpRequest {

	private String id;
	private String courseSchedId;

	public ScheduleDetailRequest(String id, String courseSchedId) {
		super();
		this.id = id;
		this.courseSchedId = courseSchedId;
		// Auto request is not switched on here, unlike ControlCommandRequest and
		// NoticeReadRequest, so the flag keeps the base class default.
		setMethod(2);
		setAbsoluteURI(ApiConfig.courseSchedUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new EmptyResponse();
	}
	
	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("id", id));
		nameValuePairs.add(new BasicNameValuePair("courseSchedId", courseSchedId));
		return nameValuePairs;
	}

}
