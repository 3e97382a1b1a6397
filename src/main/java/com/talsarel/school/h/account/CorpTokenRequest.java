/*
 * Requests a token by appending appid as corpid and secret as corpsecret to
 * ApiConfig.wechatTokenUrl, with method code 1 and auto-request on; the reply is parsed into a
 * StatusInfoResponse.
 */
package com.talsarel.school.h.account;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CorpTokenRequest extends BaseHttpRequest {

	public CorpTokenRequest(String appid, String secret) {
		setMethod(1);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.wechatTokenUrl + "?corpid=" + appid + "&corpsecret=" + secret);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new StatusInfoResponse();
	}

}
