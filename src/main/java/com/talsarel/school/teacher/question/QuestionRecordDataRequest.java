/*
 * Fetches one QuestionRecordData object through ObjectResponse from
 * ApiConfig.questionRecordByCourseIdUrl, with id and courseId in the query string.
 */
package com.talsarel.school.teacher.question;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.entitys.QuestionRecordData;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 问题数据报告
 */
public class QuestionRecordDataRequest extends BaseHttpRequest {

	public QuestionRecordDataRequest(String id, String courseId) {

		// As in QuestionRecordCourseListRequest, no method code is set and the base default
		// applies.
		setAbsoluteURI(ApiConfig.questionRecordByCourseIdUrl + "?id=" + id + "&courseId=" + courseId);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ObjectResponse<QuestionRecordData>(QuestionRecordData.class);
	}

}
