/*
 * Requests the automatic sign status for one user, passing the user id as the only query
 * parameter, and reads the reply with StatusInfoResponse.
 */
package com.talsarel.school.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 获取课程签到状态Request
 */
public class IdRequest extends BaseHttpRequest {

	public IdRequest(String userId) {
		super();
		
		setMethod(1);
		String uri = ApiConfig.stuAutoSignStatusUrl + "?id="+userId;
		setAbsoluteURI(uri);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new StatusInfoResponse();
	}

}
