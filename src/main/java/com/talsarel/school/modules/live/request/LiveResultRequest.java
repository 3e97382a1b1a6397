/*
 * Targets the same sound-type URL with the same method code and auto-request setting as
 * LiveInfoRequest, but reads the reply's "result" field through a FieldResponse.
 */
package com.talsarel.school.modules.live.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.FieldResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class LiveResultRequest extends BaseHttpRequest{

	public LiveResultRequest() {
		super();
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.soundTypeUrl);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new FieldResponse("result");
	}	
}
