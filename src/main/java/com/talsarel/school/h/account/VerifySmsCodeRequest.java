/*
 * Checks an SMS code by putting phone, smsType and validCode into the query string of
 * ApiConfig.validSmsUrl with method code 1, and expects an EmptyResponse.
 */
package com.talsarel.school.h.account;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class VerifySmsCodeRequest extends BaseHttpRequest {

	public VerifySmsCodeRequest(String phone, int smsType, String validCode) {

		setMethod(1);
		setAbsoluteURI(ApiConfig.validSmsUrl + "?phone=" + phone + "&smsType=" + smsType + "&validCode=" + validCode);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new EmptyResponse();
	}

}
