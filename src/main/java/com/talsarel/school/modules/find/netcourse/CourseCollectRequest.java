/*
 * Requests a paged list of courses for a subject. The constructor keeps the user id, subject id
 * and collection value and sets method code 2 and auto-request. getPostParams sends the three
 * values as the id, subject_id and collection form fields, and the reply is parsed into Course
 * objects by the response from createResponse.
 */
package com.talsarel.school.modules.find.netcourse;

import com.talsarel.school.entitys.Course;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseCollectRequest extends BaseHttpRequest{
	private String id;
	private String subjectId;
	private String collection;
	
	public CourseCollectRequest(String id, String subjectId, String collection) {
		this.id = id;
		this.subjectId = subjectId;
		this.collection = collection;
		setMethod(2);
		setAutoRequest(true);
		// Each 8081 in the URL text becomes 8087; no connection timeout is set here, unlike the
		// click request.
		setAbsoluteURI(ApiConfig.courseInfoBySubjectUrl.replace("8081","8087"));
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<Course>(Course.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("subject_id", subjectId));
		params.add(new BasicNameValuePair("collection", collection));
		return params;
	}

}
