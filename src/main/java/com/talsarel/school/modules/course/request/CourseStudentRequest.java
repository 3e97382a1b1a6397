/*
 * Requests a list of Student records by posting an id and a course id to
 * ApiConfig.myCourseSignDetailUrl. The reply is read with ListResponse, a plain list, unlike the
 * PagedListResponse that several sibling requests use.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.entitys.gaojiao.Student;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ListResponse;

public class CourseStudentRequest extends BaseHttpRequest {
	
	private String id;
	private String courseId;

	public CourseStudentRequest(String id, String courseId) {
		this.id = id;
		this.courseId = courseId;
		this.setMethod(2);
		this.setAutoRequest(true);
		setAbsoluteURI(ApiConfig.myCourseSignDetailUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		// Student here is the type imported from the gaojiao entity package, so the list items are
		// parsed into that class.
		return new ListResponse<Student>(Student.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("id", id));
		values.add(new BasicNameValuePair("courseId", courseId));
		return values;
	}

}
