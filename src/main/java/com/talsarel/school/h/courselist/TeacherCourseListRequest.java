/*
 * Fetches one page of TeacherCourse entries from ApiConfig.myTeacherCourseUrl and parses them with
 * PagedListResponse. The constructor stores teacherId, the paging values and userId, and
 * getPostParams posts them with method code 2.
 */
package com.talsarel.school.h.courselist;

import com.talsarel.school.entitys.TeacherCourse;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class TeacherCourseListRequest extends BaseHttpRequest {

	private String	teacherId;
	/**
	 * The paging values are strings sent unchanged, so any numeric formatting or bounds are the
	 * caller's concern.
	 */
	private String	pageOffset;
	private String	pageSize;
	private String	userId;

	public TeacherCourseListRequest(String teacherId, String pageOffset,
			String pageSize, String userId) {

		this.teacherId = teacherId;
		this.pageOffset = pageOffset;
		this.pageSize = pageSize;
		this.userId = userId;

		setMethod(2);
		setAbsoluteURI(ApiConfig.myTeacherCourseUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<TeacherCourse>(TeacherCourse.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// teacherId is posted under the field name id; userId is sent alongside it under its own
		// name.
		params.add(new BasicNameValuePair("id", teacherId));
		params.add(new BasicNameValuePair("pageOffset", pageOffset));
		params.add(new BasicNameValuePair("pageSize", pageSize));
		params.add(new BasicNameValuePair("userId", userId));

		return params;
	}

}
