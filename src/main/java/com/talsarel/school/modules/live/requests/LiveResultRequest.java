package com.talsarel.school.modules.live.requests;

import com.talsarel.school.api.ApiUrls;
import com.talsarel.school.api.response.FieldResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class LiveResultRequest extends BaseHttpRequest {

	public LiveResultRequest() {
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiUrls.LIVE_SERVICE_URL);
	}

	@Override
	public BaseHttpResponse createResponse() {
		// The reply is read through the "result" field only. LiveStateRequest uses the same URL
		// but a different parser.
		return new FieldResponse("result");
	}

}
