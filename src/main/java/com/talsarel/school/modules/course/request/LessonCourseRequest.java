/*
 * Posts an id, a course id and a section id to ApiConfig.playbackSchedUrl and parses the reply as
 * a paged list of LessonCourse items. All three values are fixed at construction.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.entitys.LessonCourse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

public class LessonCourseRequest extends BaseHttpRequest {

	private String id;
	private String courseId;
	private String sectionId;

	/**
	 * The arguments come in the order id, course id, section id, which is also the order in which
	 * they are posted.
	 */
	public LessonCourseRequest(String id, String courseId, String sectionId) {
		this.id = id;
		this.courseId = courseId;
		this.sectionId = sectionId;
		this.setMethod(2);
		this.setAutoRequest(true);
		setAbsoluteURI(ApiConfig.playbackSchedUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<LessonCourse>(LessonCourse.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("id", id));
		values.add(new BasicNameValuePair("courseId", courseId));
		// sectionId is added whether or not it is null, because nothing here checks it.
		values.add(new BasicNameValuePair("sectionId", sectionId));
		return values;
	}

}
