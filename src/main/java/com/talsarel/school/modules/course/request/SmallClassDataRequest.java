/*
 * Posts a course id, an id and a section id to ApiConfig.miniCourseVideoUrl and parses the reply
 * as a paged list of SmallClassData items.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.entitys.SmallClassData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

public class SmallClassDataRequest extends BaseHttpRequest {
	
	private String id;
	private String courseId;
	private String sectionId;

	public SmallClassDataRequest(String id, String courseId, String sectionId) {
		this.id = id;
		this.courseId = courseId;
		this.sectionId = sectionId;
		// Most requests in this package call setAutoRequest(true), but this one does not, so that
		// setting keeps whatever value the base class gives it.
		this.setMethod(2);
		setAbsoluteURI(ApiConfig.miniCourseVideoUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<SmallClassData>(SmallClassData.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		// Here courseId is added before id, but the keys are the same three that
		// LessonCourseRequest sends.
		values.add(new BasicNameValuePair("courseId", courseId));
		values.add(new BasicNameValuePair("id", id));
		values.add(new BasicNameValuePair("sectionId", sectionId));
		return values;
	}

}
