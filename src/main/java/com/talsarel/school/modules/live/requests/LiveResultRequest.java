/*
 * Builds an auto-requested call to the configured sound-type URL, whose reply is parsed by taking
 * only the single field named result.
 */
package com.talsarel.school.modules.live.requests;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.FieldResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class LiveResultRequest extends BaseHttpRequest {

	public LiveResultRequest() {
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.soundTypeUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new FieldResponse("result");
	}

}
