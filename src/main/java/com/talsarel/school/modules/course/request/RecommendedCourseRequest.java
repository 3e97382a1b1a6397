/*
 * Posts an id and a course id to ApiConfig.stuQuestionByTagUrl and parses the reply as a paged
 * list of Recommended items. KnowledgePointRecommendedRequest uses the same item type but also
 * sends knowledge point and difficulty keys.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.entitys.Recommended;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

public class RecommendedCourseRequest extends BaseHttpRequest {
	
	private String id;
	private String courseId;

	/**
	 * No paging values are taken or sent, and both ids are stored as given.
	 */
	public RecommendedCourseRequest(String id, String courseId) {
		this.id = id;
		this.courseId = courseId;
		this.setMethod(2);
		this.setAutoRequest(true);
		setAbsoluteURI(ApiConfig.stuQuestionByTagUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<Recommended>(Recommended.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("id", id));
		values.add(new BasicNameValuePair("courseId", courseId));
		return values;
	}

}
