/*
 * Sends the given id as a query parameter to ApiConfig.logoutUrl with method code 1 and
 * auto-request on, and expects an EmptyResponse back.
 */
package com.talsarel.school.h.account;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class DetailRequest extends BaseHttpRequest {

	public DetailRequest(String id) {
		setMethod(1);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.logoutUrl + "?id=" + id);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new EmptyResponse();
	}
}
