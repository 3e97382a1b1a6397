/*
 * Posts an id, a teacher uuid and a course id to ApiConfig.courseCommentListUrl and parses the
 * reply as a paged list of PingJiaContent items.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.entitys.PingJiaContent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

public class TeacherCommentRequest extends BaseHttpRequest {
	
	private String id;
	private String courseId;
	private String teacherUuid;

	/**
	 * The constructor takes courseId before teacherUuid, but getPostParams sends teacherUuid
	 * first. Both are strings, so the compiler would not catch swapped arguments.
	 */
	public TeacherCommentRequest(String id, String courseId, String teacherUuid) {
		this.id = id;
		this.courseId = courseId;
		this.teacherUuid = teacherUuid;
		this.setMethod(2);
		this.setAutoRequest(true);
		setAbsoluteURI(ApiConfig.courseCommentListUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<PingJiaContent>(PingJiaContent.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("id", id));
		values.add(new BasicNameValuePair("teacherUuid", teacherUuid));
		values.add(new BasicNameValuePair("courseId", courseId));
		return values;
	}

}
