/*
 * Fetches one page of StudentNote items from ApiConfig.userNoteListUrl and parses the reply as a
 * PagedListResponse of StudentNote. The constructor stores studentId, the two paging values and
 * userId, and getPostParams posts all four.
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

public class StudentNoteListByUserRequest extends BaseHttpRequest {

	private String	studentId;
	/**
	 * The paging values are kept as strings and posted exactly as given, with no parsing or range
	 * check, so the caller must supply numeric text.
	 */
	private String	pageOffset;
	private String	pageSize;
	private String	userId;

	public StudentNoteListByUserRequest(String studentId, String pageOffset,
			String pageSize, String userId) {

		this.studentId = studentId;
		this.pageOffset = pageOffset;
		this.pageSize = pageSize;
		this.userId = userId;

		setMethod(2);
		setAbsoluteURI(ApiConfig.userNoteListUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<StudentNote>(StudentNote.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// studentId goes out under the field name id, while userId keeps its own name.
		params.add(new BasicNameValuePair("id", studentId));
		params.add(new BasicNameValuePair("pageOffset", pageOffset));
		params.add(new BasicNameValuePair("pageSize", pageSize));
		params.add(new BasicNameValuePair("userId", userId));

		return params;
	}

}
