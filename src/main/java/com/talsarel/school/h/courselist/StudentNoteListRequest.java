/*
 * Fetches one page of a student's StudentNote items for one course from
 * ApiConfig.courseNoteByCourseIdUrl and parses the reply as a PagedListResponse. The constructor
 * stores the four values, and getPostParams posts them.
 */
package com.talsarel.school.h.courselist;

import com.talsarel.school.entitys.StudentNote;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class StudentNoteListRequest extends BaseHttpRequest {

	private String	studentId;
	/**
	 * pageOffset and pageSize are strings posted as given, with no check here, so a value such as
	 * "0" or "20" reaches the server unchanged.
	 */
	private String	pageOffset;
	private String	pageSize;
	private String	courseId;

	public StudentNoteListRequest(String studentId, String pageOffset,
			String pageSize, String courseId) {

		this.studentId = studentId;
		this.pageOffset = pageOffset;
		this.pageSize = pageSize;
		this.courseId = courseId;

		setMethod(2);
		setAbsoluteURI(ApiConfig.courseNoteByCourseIdUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<StudentNote>(StudentNote.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// studentId is posted under id, and courseId selects the course whose notes are listed.
		params.add(new BasicNameValuePair("id", studentId));
		params.add(new BasicNameValuePair("pageOffset", pageOffset));
		params.add(new BasicNameValuePair("pageSize", pageSize));
		params.add(new BasicNameValuePair("courseId", courseId));

		return params;
	}

}
