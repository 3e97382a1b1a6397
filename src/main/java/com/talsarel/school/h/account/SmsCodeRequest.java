/*
 * Asks the server to send an SMS code to the phone, with type passed as smsType and a sign derived
 * from the phone.
 */
package com.talsarel.school.h.account;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;
import com.talsarel.school.util.Md5Util;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class SmsCodeRequest extends BaseHttpRequest {

	public SmsCodeRequest(String phone, int type) {
		setMethod(1);

		//sign：md5(phone+api_pass)
		final String key = "YOUR_API_SIGN_KEY";
    	// The sign is the MD5 of the phone followed by the key, so each phone number gets its own
    	// sign value.
    	String md5 = Md5Util.MD5Encode(phone + key);

		setAbsoluteURI(ApiConfig.sendSmsUrl + "?phone=" + phone + "&smsType=" + type + "&sign=" + md5);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new EmptyResponse();
	}

}
