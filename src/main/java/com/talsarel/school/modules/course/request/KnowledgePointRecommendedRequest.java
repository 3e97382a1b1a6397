/*
 * Fetches a paged list of Recommended items from ApiConfig.nanduQuestionByTagUrl for a course, a
 * knowledge point and a difficulty. The Java field names differ from the wire keys, so
 * getPostParams maps them.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.entitys.Recommended;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

public class KnowledgePointRecommendedRequest extends BaseHttpRequest {
	
	private String id;
	private String courseId;
	private String knowledgePointId;
	private String difficulty;

	/**
	 * difficulty is taken as a string and posted unchanged, with no range or format check.
	 */
	public KnowledgePointRecommendedRequest(String id, String courseId, String knowledgePointId,
			String difficulty) {
		this.id = id;
		this.courseId = courseId;
		this.knowledgePointId = knowledgePointId;
		this.difficulty = difficulty;
		this.setMethod(2);
		this.setAutoRequest(true);
		setAbsoluteURI(ApiConfig.nanduQuestionByTagUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<Recommended>(Recommended.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("id", id));
		values.add(new BasicNameValuePair("courseId", courseId));
		// knowledgePointId goes out under the key zsdId, and on the next line difficulty goes out
		// under nandu. Renaming either key changes what the server receives.
		values.add(new BasicNameValuePair("zsdId", knowledgePointId));
		values.add(new BasicNameValuePair("nandu", difficulty));
		return values;
	}

}
