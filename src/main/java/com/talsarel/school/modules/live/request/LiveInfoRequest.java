/*
 * Declares a request to the fixed sound-type URL from ApiConfig, sent with method code 2 and
 * auto-request on, whose reply is parsed as a StatusInfoResponse.
 */
package com.talsarel.school.modules.live.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class LiveInfoRequest extends BaseHttpRequest {

	public LiveInfoRequest() {
		super();
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.soundTypeUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new StatusInfoResponse();
	}
}
