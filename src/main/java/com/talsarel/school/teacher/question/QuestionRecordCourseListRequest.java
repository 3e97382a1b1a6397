/*
 * Fetches CourseList4QuestionRecord items as a PagedListResponse from
 * ApiConfig.courseListQuestionRecordUrl, passing only id in the query string.
 */
package com.talsarel.school.teacher.question;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.CourseList4QuestionRecord;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 课程列表
 */
public class QuestionRecordCourseListRequest extends BaseHttpRequest {

	public QuestionRecordCourseListRequest(String id) {

		// No method code is set, so the base class default is used. A null id is appended as the
		// text null.
		setAbsoluteURI(ApiConfig.courseListQuestionRecordUrl + "?id=" + id);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<CourseList4QuestionRecord>(CourseList4QuestionRecord.class);
	}

}
