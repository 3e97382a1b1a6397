/*
 * Sends the owner, question, course schedule and question record ids as name-value fields to
 * ApiConfig.questionZsdUrl under method code 2. The reply is handled by an EmptyResponse, so no
 * item class is supplied.
 */
package com.talsarel.school.teacher.question;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class QuestionScoreSubmitRequest extends BaseHttpRequest {
	private String ownerId;
	private String questionId;
	private String courseSchedId;
	private String questionRecordId;

	/**
	 * Arguments are taken in the order ownerId, questionId, courseSchedId, questionRecordId.
	 * getPostParams sends them in that same order, with ownerId under the key id, so swapping two
	 * id strings at a call site goes unnoticed here.
	 */
	public QuestionScoreSubmitRequest(String ownerId, String questionId, String courseSchedId, String questionRecordId) {
		this.ownerId = ownerId;
		this.questionId = questionId;
		this.courseSchedId = courseSchedId;
		this.questionRecordId = questionRecordId;
		setMethod(2);
		setAbsoluteURI(ApiConfig.questionZsdUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new EmptyResponse();
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("id", ownerId));
		postParams.add(new BasicNameValuePair("questionId", questionId));
		postParams.add(new BasicNameValuePair("courseSchedId", courseSchedId));
		postParams.add(new BasicNameValuePair("questionRecordId", questionRecordId));
		return postParams;
	}
}
