/*
 * Builds an auto-issued request for the blackboard list of one timetable entry. It sends the
 * timetableId as its only form field and parses the reply as a paged list of BlackData.
 */
package com.talsarel.school.request;

import com.talsarel.school.entitys.BlackData;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class BlackDataRequest extends BaseHttpRequest {

	/**
	 * Held until getPostParams runs, where it becomes the sole form field.
	 */
	private String timetableId;
	
	public BlackDataRequest(String timetableId) {
		this.timetableId = timetableId;
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.blackboardListUrl);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<BlackData>(BlackData.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		// A fresh list is built on each call, so repeated calls share no state.
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("timetableId", timetableId));
		return paramList;
	}

}
