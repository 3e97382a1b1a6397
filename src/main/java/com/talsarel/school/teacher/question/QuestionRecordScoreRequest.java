/*
 * Sends the owner id and a questionRecordId as name-value fields to
 * ApiConfig.questionRecordAnswerCountUrl under method code 2. The reply goes to a
 * StudentCountResponse, which is built here without an item class. The framework reads the stored
 * fields through getPostParams after construction.
 */
package com.talsarel.school.teacher.question;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StudentCountResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 问题回答列表
 */
public class QuestionRecordScoreRequest extends BaseHttpRequest {
	private String ownerId;
	private String questionRecordId;

	public QuestionRecordScoreRequest(String ownerId, String questionRecordId) {
		this.ownerId = ownerId;
		this.questionRecordId = questionRecordId;
		setMethod(2);
		setAbsoluteURI(ApiConfig.questionRecordAnswerCountUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new StudentCountResponse();
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		// ownerId is sent under the key id, like in the other requests in this package.
		postParams.add(new BasicNameValuePair("id", ownerId));
		postParams.add(new BasicNameValuePair("questionRecordId", questionRecordId));
		return postParams;
	}
}
