/*
 * Fetches a page of LessonComment items for either an academic work item or a course entry. The
 * type string decides both the URL in the constructor and the id key in getPostParams, so the two
 * choices always agree within one instance.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.entitys.LessonComment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

public class LessonCommentListRequest extends BaseHttpRequest {

	private String id;
	/**
	 * Holds whichever id type selects: an academic id when type is "work", otherwise a course
	 * entry id.
	 */
	private String academicOrCourseEntryId;
	private int pageOffset;
	private int pageSize;
	private String type;

	public LessonCommentListRequest(String id, String academicOrCourseEntryId,
			int pageOffset, int pageSize, String type) {
		this.id = id;
		this.academicOrCourseEntryId = academicOrCourseEntryId;
		this.pageOffset = pageOffset;
		this.pageSize = pageSize;
		this.type = type;
		this.setMethod(2);
		this.setAutoRequest(true);
		// Calling equals on the literal keeps a null type from throwing. A null type, or any value
		// other than "work" such as "preview", falls to the course entry branch here and in
		// getPostParams.
		if ("work".equals(type)) {
			this.setAbsoluteURI(ApiConfig.commentAcademicListUrl);
		} else {
			this.setAbsoluteURI(ApiConfig.coursePreviewWorkCommentListUrl);
		}

	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<LessonComment>(LessonComment.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("id", id));
		if ("work".equals(type)) {
			values.add(new BasicNameValuePair("academicId",
					academicOrCourseEntryId));
		} else {
			values.add(new BasicNameValuePair("courseEntryId",
					academicOrCourseEntryId));
		}

		values.add(new BasicNameValuePair("pageOffset", ""+pageOffset));
		values.add(new BasicNameValuePair("pageSize", ""+pageSize));
		return values;
	}

}
