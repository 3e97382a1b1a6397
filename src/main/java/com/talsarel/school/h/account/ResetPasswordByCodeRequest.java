/*
 * Resets a password using an SMS code. The constructor keeps phone, validCode and newPassword and
 * targets ApiConfig.resetPwdUrl with method code 2. getPostParams posts these values, and an
 * EmptyResponse is expected back.
 */
package com.talsarel.school.h.account;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class ResetPasswordByCodeRequest extends BaseHttpRequest {

	private String	phone;
	private String	validCode;
	private String	newPassword;

	public ResetPasswordByCodeRequest(String phone, String validCode,
			String newPassword) {

		this.phone = phone;
		this.validCode = validCode;
		this.newPassword = newPassword;

		setMethod(2);
		setAbsoluteURI(ApiConfig.resetPwdUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new EmptyResponse();
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("validCode", validCode));
		params.add(new BasicNameValuePair("newPassword", newPassword));
		// confirmPwd carries newPassword a second time, so the confirmation field the server
		// receives always equals the new password.
		params.add(new BasicNameValuePair("confirmPwd", newPassword));
		return params;
	}

}
