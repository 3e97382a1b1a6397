/*
 * Sends four strings to ApiConfig.questionByZsdUrl as name-value fields and parses the reply as a
 * PagedListResponse of Question items. The constructor only stores the values and sets method code
 * 2; the list is built later in getPostParams.
 */
package com.talsarel.school.teacher.question;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.Question;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 获取试题列表
 */
public class KnowledgePointRequest extends BaseHttpRequest {

	private String courseId;
	private String itemId;
	private String knowledgePointId;
	private String dept;
	public KnowledgePointRequest(String itemId,String courseId,String knowledgePointId,String dept) {
		this.itemId=itemId;
		this.courseId=courseId;
		this.knowledgePointId=knowledgePointId;
		this.dept=dept;
		setMethod(2);
		setAbsoluteURI(ApiConfig.questionByZsdUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<Question>(Question.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		// Wire keys differ from field names: itemId is sent as id and knowledgePointId as zsdId.
		// The constructor takes itemId before courseId, so swapping them at a call site sends each
		// value under the other key.
		postParams.add(new BasicNameValuePair("id", itemId));
		postParams.add(new BasicNameValuePair("courseId", courseId));
		postParams.add(new BasicNameValuePair("zsdId", knowledgePointId));
		postParams.add(new BasicNameValuePair("dept",dept));
		return postParams;
	}
}
