/*
 * Requests one page of comments on a course note, passing id, courseNoteId, pageOffset and
 * pageSize in the query string of courseNoteCommentListUrl, and parses a paged list of
 * LessonComment.
 */
package com.talsarel.school.request;

import com.talsarel.school.entitys.LessonComment;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class LessonCommentRequest2 extends BaseHttpRequest {
	public LessonCommentRequest2(String id, String courseNoteId,
			int pageOffset, int pageSize) {
		setMethod(1);
		setAbsoluteURI(ApiConfig.courseNoteCommentListUrl + "?id=" + id
				+ "&courseNoteId=" + courseNoteId + "&pageOffset="
				+ pageOffset + "&pageSize=" + pageSize);
	}

	public BaseHttpResponse createResponse() {
		return new PagedListResponse<LessonComment>(LessonComment.class);
	}
}
