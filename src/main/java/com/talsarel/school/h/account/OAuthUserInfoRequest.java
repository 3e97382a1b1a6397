/*
 * Fetches user info by appending token as access_token and code as code to
 * ApiConfig.wechatUserInfoUrl, with method code 1 and auto-request on; the reply goes into a
 * StatusInfoResponse.
 */
package com.talsarel.school.h.account;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class OAuthUserInfoRequest extends BaseHttpRequest {

	public OAuthUserInfoRequest(String token, String code) {
		setMethod(1);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.wechatUserInfoUrl + "?access_token=" + token + "&code=" + code);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new StatusInfoResponse();
	}

}
