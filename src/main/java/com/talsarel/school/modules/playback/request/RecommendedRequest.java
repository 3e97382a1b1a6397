/*
 * Builds a request for recommended items by putting the recommend id and student id into the query
 * string of the video question URL. It uses method code 2 and auto-request, and parses the reply
 * as a paged list of Recommended.
 */
package com.talsarel.school.modules.playback.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.entitys.Recommended;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class RecommendedRequest extends BaseHttpRequest {

	private String studentId;
	private String recommendId;
	
	public RecommendedRequest(String recommendId,String studentId) {
		super();
		this.recommendId = recommendId;
		this.studentId = studentId;
		this.setMethod(2);
		this.setAutoRequest(true);
		// Both ids are concatenated as given, so a null id becomes the text "null".
		this.setAbsoluteURI(ApiConfig.videoQuestionUrl+"?rpId="+recommendId+"&stuId="+studentId);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<Recommended>(Recommended.class);
	}

}
