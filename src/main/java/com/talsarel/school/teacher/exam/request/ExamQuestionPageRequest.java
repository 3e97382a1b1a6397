/*
 * Has the same shape as the course-filtered question page request, but without courseId and
 * posting to ApiConfig.allQuestionsUrl. The constructor stores the five filters, and getPostParams
 * emits them as form pairs in a fixed order. The reply is parsed as a paged list of
 * MyTest.QuestionList.
 */
package com.talsarel.school.teacher.exam.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.MyTest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class ExamQuestionPageRequest extends BaseHttpRequest {
	private String id;
	private int pageOffset;
	private int pageSize;
	private int type;
	private String searchName;

	public ExamQuestionPageRequest(String id, int pageOffset, int pageSize, int type, String searchName) {
		this.id = id;
		this.pageOffset = pageOffset;
		this.pageSize = pageSize;
		this.type = type;
		this.searchName = searchName;

		setMethod(2);
		setAbsoluteURI(ApiConfig.allQuestionsUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<MyTest.QuestionList>(MyTest.QuestionList.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		// 拼接Post参数对象(参数名 -> 参数值)
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// 按次序拼接参数

		params.add(new BasicNameValuePair("id", id));
		// pageOffset and pageSize are sent as given, with no range check, so zero or negative
		// values reach the server unchanged.
		params.add(new BasicNameValuePair("pageOffset", pageOffset + ""));
		params.add(new BasicNameValuePair("pageSize", pageSize + ""));
		params.add(new BasicNameValuePair("type", type + ""));
		params.add(new BasicNameValuePair("searchName", searchName));

		return params;
	}
}
