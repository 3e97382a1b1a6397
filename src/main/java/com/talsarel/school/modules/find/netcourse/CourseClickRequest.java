/*
 * Builds a request that reports a click on a course. The constructor stores the user id, course id
 * and click type and sets method code 2, a 30000 connection timeout and auto-request. The
 * framework then reads the three values as form pairs from getPostParams and parses the reply as a
 * single result field.
 */
package com.talsarel.school.modules.find.netcourse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.FieldResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseClickRequest extends BaseHttpRequest{
	private String id;
	private String courseId;
	private String clickType;
	
	public CourseClickRequest(String id,String courseId,String clickType) {
		this.id = id;
		this.courseId = courseId;
		this.clickType = clickType;
		setMethod(2);
		setConnectionTimeout(30000);
		setAutoRequest(true);
		// Every occurrence of the text 8081 in the shared course URL becomes 8087, so this request
		// goes to a different address than the stored constant.
		setAbsoluteURI(ApiConfig.chooseCourseUrl.replace("8081","8087"));
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new FieldResponse("result");
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("course_id", courseId));
		params.add(new BasicNameValuePair("click_type", clickType));
		return params;
	}

}
