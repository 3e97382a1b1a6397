/*
 * Requests one page of notes for a course and schedule, with an order type, all sent as query
 * parameters on courseNoteUrl, and parses the reply as a paged list of LessonNote.
 */
package com.talsarel.school.request;

import com.talsarel.school.entitys.LessonNote;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class LessonNoteRequest extends BaseHttpRequest {

	public LessonNoteRequest(String id, String courseId, String courseSchedId, int pageOffset,
			int pageSize,String orderType) {
		
		setMethod(1);
		// orderType is appended as given, so a null becomes the text "null".
		setAbsoluteURI(ApiConfig.courseNoteUrl + "?id=" + id
				+ "&courseId=" + courseId + "&courseSchedId="
				+ courseSchedId + "&pageOffset=" + pageOffset
				+ "&pageSize=" + pageSize+ "&orderType="+orderType);
	}

	public BaseHttpResponse createResponse() {
		return new PagedListResponse<LessonNote>(LessonNote.class);
	}

}
