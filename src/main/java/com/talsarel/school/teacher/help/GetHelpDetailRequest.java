/*
 * Sends id and courseSchedId as form parameters to ApiConfig.helpDetailUrl. The framework calls
 * getPostParams to build the body and createResponse to parse the reply into a
 * TeacherGetHelpDetail.
 */
package com.talsarel.school.teacher.help;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.entitys.TeacherGetHelpDetail;

/**
 * 获取本节课学生求助情况(红绿图)，回复是一个 TeacherGetHelpDetail。
 */
public class GetHelpDetailRequest extends BaseHttpRequest {
	private String id;
	private String courseSchedId;

	public GetHelpDetailRequest(String id, String courseSchedId) {
		this.id = id;
		this.courseSchedId = courseSchedId;
		setMethod(2);
		setAbsoluteURI(ApiConfig.helpDetailUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ObjectResponse<TeacherGetHelpDetail>(TeacherGetHelpDetail.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		// Builds a new list on each call with both keys present; a null id or courseSchedId is
		// passed into BasicNameValuePair as it is, not dropped.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("courseSchedId", courseSchedId));
		return params;
	}
}
