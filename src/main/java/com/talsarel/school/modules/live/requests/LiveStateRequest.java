package com.talsarel.school.modules.live.requests;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class LiveStateRequest extends BaseHttpRequest {

	public LiveStateRequest() {
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.soundTypeUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		// Same URL as LiveResultRequest; only the parsing differs, using StatusInfoResponse instead of
		// a single field.
		return new StatusInfoResponse();
	}

}
