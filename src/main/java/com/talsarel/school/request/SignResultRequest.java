/*
 * Fetches one SignResult object from a URL the caller supplies, using method code 1.
 */
package com.talsarel.school.request;

import com.talsarel.school.entitys.gaojiao.SignResult;
import com.talsarel.school.net.response.ObjectResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class SignResultRequest extends BaseHttpRequest {

	public SignResultRequest(String uid, String baseUrl){
        setMethod(1);
        // baseUrl must already carry a query string, because the id is joined with &: ?k=1 becomes
        // ?k=1&id=u7.
        setAbsoluteURI(baseUrl+"&id="+uid);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new ObjectResponse<SignResult>(SignResult.class);
	}
	
	

}
