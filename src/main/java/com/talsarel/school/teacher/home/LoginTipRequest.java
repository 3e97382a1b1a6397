/*
 * Chooses one of two server methods by type and expects a StatusInfoResponse, with no form fields
 * supplied.
 */
package com.talsarel.school.teacher.home;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class LoginTipRequest extends BaseHttpRequest {
	
	
	public LoginTipRequest(String type) {
		setMethod(2);
		// Type "1" selects method=getLoginNum and type "2" selects method=getLoginTipMsg. Any
		// other value sets no URI here, and a null type throws NullPointerException at equals.
		if (type.equals("1")) {
			setAbsoluteURI(SchoolApplication.VE_URL +ApiConfig.commonActionThirdPath+"?method=getLoginNum");
		}else if (type.equals("2")) {
			setAbsoluteURI(SchoolApplication.VE_URL +ApiConfig.commonActionThirdPath+"?method=getLoginTipMsg");
		}
	}
		
	@Override
	public BaseHttpResponse createResponse() {
		return new StatusInfoResponse();
	}
}
