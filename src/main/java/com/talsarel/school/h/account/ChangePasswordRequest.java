/*
 * Sends a password change for one user. The constructor stores the id and both passwords and
 * points the request at ApiConfig.updateUserPwdUrl with method code 2. The framework then reads
 * the form fields from getPostParams and parses the reply into an EmptyResponse.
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

public class ChangePasswordRequest extends BaseHttpRequest {

	private String	userId;
	private String	oldPassword;
	private String	newPassword;

	public ChangePasswordRequest(String userId, String oldPassword,
			String newPassword) {

		this.userId = userId;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;

		setMethod(2);
		setAbsoluteURI(ApiConfig.updateUserPwdUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new EmptyResponse();
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", userId));
		params.add(new BasicNameValuePair("oldPassword", oldPassword));
		params.add(new BasicNameValuePair("newPassword", newPassword));
		// confirmPwd repeats newPassword, so the confirmation value the server receives always
		// matches what the caller passed.
		params.add(new BasicNameValuePair("confirmPwd", newPassword));

		return params;
	}

}
