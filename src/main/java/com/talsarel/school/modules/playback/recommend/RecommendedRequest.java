/*
 * Builds a request whose URL appends rpId and stuId as query parameters to
 * ApiConfig.videoQuestionUrl, and parses the reply as a paged list of Recommended items.
 */
package com.talsarel.school.modules.playback.recommend;

import com.talsarel.school.entitys.Recommended;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class RecommendedRequest extends BaseHttpRequest {
	
	private String rpId;
	private String stuId;

	public RecommendedRequest(String rpId,String stuId) {
		this.rpId = rpId;
		this.stuId = stuId;
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.videoQuestionUrl+"?rpId="+rpId+"&stuId="+stuId);
	}

	@Override
	public BaseHttpResponse createResponse() {
		// The response type fixes how the reply is parsed: a PagedListResponse bound to
		// Recommended.
		return new PagedListResponse<Recommended>(Recommended.class);
    }
}
