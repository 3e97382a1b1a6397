/*
 * Posts an id and a course entry id to the URL in ApiConfig.delCoursePreviewWorkUrl and reads the
 * reply as a single String object rather than a list. Both values are fixed at construction and
 * sent by getPostParams in that order.
 */
package com.talsarel.school.modules.course.request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

public class CourseEntryDetailRequest extends BaseHttpRequest {

	private String id;
	private String courseEntryId;

	public CourseEntryDetailRequest(String id,String courseEntryId) {
		this.id = id;
		this.courseEntryId = courseEntryId;
		this.setMethod(2);
		this.setAutoRequest(true);
		setAbsoluteURI(ApiConfig.delCoursePreviewWorkUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ObjectResponse<String>(String.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("id", id));
		// The key here is courseEntryId, not the courseId used by the neighbouring course
		// requests.
		values.add(new BasicNameValuePair("courseEntryId", courseEntryId));
		return values;
	}

}
