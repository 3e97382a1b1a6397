/*
 * Posts an id, a course schedule id and a signAssistantId to ApiConfig.grantSignUrl. The reply is
 * read with EmptyResponse, so no parsed data comes back.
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

public class ScheduleSignAssistantRequest extends BaseHttpRequest {

	private String id;
	private String courseSchedId;
	private String signAssistantId;

	public ScheduleSignAssistantRequest(String id, String courseSchedId,
			String signAssistantId) {
		super();
		this.id = id;
		this.courseSchedId = courseSchedId;
		this.signAssistantId = signAssistantId;
		// Method code 2 matches the other post requests. Auto request stays at the base default
		// because it is never set.
		setMethod(2);
		setAbsoluteURI(ApiConfig.grantSignUrl);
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
		// The three form fields keep the constructor's order and names. Values are sent as given,
		// with no null check.
		nameValuePairs.add(new BasicNameValuePair("signAssistantId", signAssistantId));
		return nameValuePairs;
	}

}
