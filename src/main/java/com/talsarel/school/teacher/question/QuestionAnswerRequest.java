/*
 * Fetches QuestionAnswer items as a PagedListResponse from ApiConfig.questionAnswerListUrl, with
 * the id, questionRecordId and paging strings in the query.
 */
package com.talsarel.school.teacher.question;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.QuestionAnswer;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 试题详情
 */
public class QuestionAnswerRequest extends BaseHttpRequest {

	public QuestionAnswerRequest(String id, String questionRecordId, String pageOffset, String pageSize) {
		// No method code is set, so the base class default applies. A pageOffset of "0" and a
		// pageSize of "20" append &pageOffset=0&pageSize=20.
		setAbsoluteURI(ApiConfig.questionAnswerListUrl + "?id=" + id + "&questionRecordId=" + questionRecordId + "&pageOffset=" + pageOffset
						+ "&pageSize=" + pageSize);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<QuestionAnswer>(QuestionAnswer.class);
	}

}
