package com.talsarel.school.modules.live.requests;

import com.talsarel.school.api.ApiUrls;
import com.talsarel.school.api.response.ResultResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class LiveStateRequest extends BaseHttpRequest {

	public LiveStateRequest() {
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiUrls.LIVE_SERVICE_URL);
	}

	@Override
	public BaseHttpResponse createResponse() {
		// Same URL as LiveResultRequest; only the parsing differs, using ResultResponse instead of
		// a single field.
		return new ResultResponse();
	}

}
