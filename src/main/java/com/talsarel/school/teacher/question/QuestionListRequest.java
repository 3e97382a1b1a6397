/*
 * Sends an owner id, two paging ints and two subject strings to ApiConfig.schoolQuestionUrl as
 * name-value fields under method code 2. The reply is parsed as a single QuestionData object
 * through ObjectResponse rather than as a paged list. The constructor stores every field before
 * the framework reads them in getPostParams.
 */
package com.talsarel.school.teacher.question;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.entitys.QuestionData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 获取试题列表
 */
public class QuestionListRequest extends BaseHttpRequest {

	private String ownerId;
	private int pageOffset;
	private int pageSize;
	private String priSubject;
	private String subSubject;

	public QuestionListRequest(String ownerId, int pageOffset, int pageSize, String priSubject, String subSubject) {
		this.ownerId = ownerId;
		this.pageOffset = pageOffset;
		this.pageSize = pageSize;
		this.priSubject = priSubject;
		this.subSubject = subSubject;
		setMethod(2);
		setAbsoluteURI(ApiConfig.schoolQuestionUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ObjectResponse<QuestionData>(QuestionData.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("id", ownerId));
		// The ints become text by concatenation with an empty string, so an offset of 0 and a size
		// of 20 send "0" and "20". The ownerId above is sent under the key id.
		postParams.add(new BasicNameValuePair("pageOffset", pageOffset + ""));
		postParams.add(new BasicNameValuePair("pageSize", pageSize + ""));
		postParams.add(new BasicNameValuePair("priSubject", priSubject));
		postParams.add(new BasicNameValuePair("subSubject", subSubject));
		return postParams;
	}
}
