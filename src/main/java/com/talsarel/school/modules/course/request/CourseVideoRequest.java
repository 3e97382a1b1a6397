/*
 * Posts an id and a course id to ApiConfig.courseResListUrl and parses the reply as a paged list
 * of CourseVideo items. This is the same item type as CourseVideoPageRequest, but no paging values
 * are sent.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.entitys.gaojiao.CourseVideo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

public class CourseVideoRequest extends BaseHttpRequest {

	private String id;
	private String courseId;

	/**
	 * Both strings are kept as given, and nothing checks them for null or empty before they are
	 * posted.
	 */
	public CourseVideoRequest(String id, String courseId) {
		this.id = id;
		this.courseId = courseId;
		this.setMethod(2);
		this.setAutoRequest(true);
		setAbsoluteURI(ApiConfig.courseResListUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<CourseVideo>(CourseVideo.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("id", id));
		values.add(new BasicNameValuePair("courseId", courseId));
		return values;
	}

}
