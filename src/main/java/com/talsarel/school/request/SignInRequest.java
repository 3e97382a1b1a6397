/*
 * Sends a student sign-in for a scheduled course to stuScanSignBakUrl using method code 1, and
 * reads the reply as a status response.
 */
package com.talsarel.school.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class SignInRequest extends BaseHttpRequest {

	public SignInRequest(String uid, String scheduledId, String signType){
        setMethod(1);
        // signType must be non-null, since equals is called on it. Only "2" adds &signType=2;
        // every other value leaves the parameter out.
        if(signType.equals("2")){
        	setAbsoluteURI(ApiConfig.stuScanSignBakUrl+"?id="+uid+"&courseSchedId="+scheduledId+"&signType=2");
        }else{
        	setAbsoluteURI(ApiConfig.stuScanSignBakUrl+"?id="+uid+"&courseSchedId="+scheduledId);
        }
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new StatusInfoResponse();
	}

}
