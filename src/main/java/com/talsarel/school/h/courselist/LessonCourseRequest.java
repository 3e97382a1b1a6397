/*
 * Requests a paged list of LessonCourse entries for one course from ApiConfig.simpleCourseCharUrl.
 * The constructor stores ownerId and courseId, and getPostParams posts them with method code 2.
 */
package com.talsarel.school.h.courselist;

import com.talsarel.school.entitys.LessonCourse;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class LessonCourseRequest extends BaseHttpRequest {

	private String	ownerId;
	private String	courseId;

	public LessonCourseRequest(String ownerId, String courseId) {
		this.ownerId = ownerId;
		this.courseId = courseId;

		setMethod(2);
		setAbsoluteURI(ApiConfig.simpleCourseCharUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<LessonCourse>(LessonCourse.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// ownerId is sent under the field name id, not ownerId, followed by courseId; the server
		// must expect that name for the owner.
		params.add(new BasicNameValuePair("id", ownerId));
		params.add(new BasicNameValuePair("courseId", courseId));

		return params;
	}

}
