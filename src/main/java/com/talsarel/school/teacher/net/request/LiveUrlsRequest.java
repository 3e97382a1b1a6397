/*
 * Requests app/live/get_live_urls.action on SchoolApplication.schoolMasterServiceURL for a given
 * dormId and parses the answer into one ServerConfig.
 */
package com.talsarel.school.teacher.net.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.entitys.ServerConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class LiveUrlsRequest extends BaseHttpRequest {
	
	private String dormId;
	
	public LiveUrlsRequest(String dormId) {
		this.dormId=dormId;
		setMethod(2);
		// Unlike the other requests here, it uses a different base address and a literal path, and
		// sends no user name or password.
		setAbsoluteURI(SchoolApplication.schoolMasterServiceURL+ "app/live/get_live_urls.action");
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ObjectResponse<ServerConfig>(ServerConfig.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("dorm_id", dormId));
		return params;
	}

}
