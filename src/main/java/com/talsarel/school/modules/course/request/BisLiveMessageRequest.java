/*
 * Fetches a paged list of BuildLiveMessage records from ApiConfig.allGroupMsgUrl, sending the
 * record id and bisId as form parameters that getPostParams builds.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.entitys.BuildLiveMessage;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class BisLiveMessageRequest extends BaseHttpRequest {
	private String recordId;
	private String bisId;
	/**
	 * 消息列表
	 */
	public BisLiveMessageRequest(String id,String bisId) {
		super();
		this.recordId=id;
		this.bisId=bisId;
		// setMethod(2) and setAutoRequest(true) are BaseHttpRequest settings; the other name/value
		// requests in this package set the same pair.
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.allGroupMsgUrl);
	}

	/**
	 * Passes BuildLiveMessage.class so the paged response knows the element type of the list it
	 * holds.
	 */
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<BuildLiveMessage>(BuildLiveMessage.class);
	}
	
	@Override
	public List<NameValuePair> getPostParams() {
		// Parameters go out in fixed order: recordId under the name "id", then "bisId". A null
		// field is still added as a pair whose value is null.
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();  
		postParams.add(new BasicNameValuePair("id",recordId)); 
		postParams.add(new BasicNameValuePair("bisId",bisId));
		return postParams;
	}
	
}
