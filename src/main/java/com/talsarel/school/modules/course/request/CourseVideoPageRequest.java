/*
 * Fetches one page of CourseVideo items for a course from ApiConfig.courseVideoByCourseIdUrl. The
 * caller picks the page through pageOffset and pageSize, which are stored as ints and turned into
 * text only when getPostParams builds the pairs.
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

public class CourseVideoPageRequest extends BaseHttpRequest {

	private String id;
	private String courseId;
	private int pageOffset;
	private int pageSize;

	public CourseVideoPageRequest(String id, String courseId, int pageOffset,
			int pageSize) {
		this.id = id;
		this.courseId = courseId;
		this.pageOffset = pageOffset;
		this.pageSize = pageSize;
		this.setMethod(2);
		this.setAutoRequest(true);
		setAbsoluteURI(ApiConfig.courseVideoByCourseIdUrl);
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
		// Concatenating with the empty string writes the int in decimal, so offset 20 and size 10
		// go out as "20" and "10". A negative value is sent as is, with its leading minus sign.
		values.add(new BasicNameValuePair("pageOffset", ""+pageOffset));
		values.add(new BasicNameValuePair("pageSize", ""+pageSize));
		return values;
	}

}
