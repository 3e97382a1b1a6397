/*
 * Fetches a paged list of Question items from ApiConfig.questionByUserUrl under method code 1,
 * with the owner id and paging ints in the query string.
 */
package com.talsarel.school.teacher.question;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.Question;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 获取课程下发的试题列表
 */
public class QuestionPageRequest extends BaseHttpRequest {

	public QuestionPageRequest(String ownerId, int pageOffset, int pageSize) {
		setMethod(1);
		// ownerId is sent as id and the ints are written in decimal, so offset 10 and size 20 give
		// &pageOffset=10&pageSize=20.
		setAbsoluteURI(ApiConfig.questionByUserUrl + "?id=" + ownerId + "&pageOffset=" + pageOffset + "&pageSize=" + pageSize);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<Question>(Question.class);
	}
}
