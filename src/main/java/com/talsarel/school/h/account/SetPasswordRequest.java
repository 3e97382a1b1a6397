/*
 * Posts id, phone, validCode and password to ApiConfig.resetPhoneUrl with method code 2 and
 * expects an EmptyResponse. The constructor stores the four values, and getPostParams sends them
 * under those field names in that order.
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

public class SetPasswordRequest extends BaseHttpRequest {

	private String	userId;
	private String	phone;
	private String	validCode;
	private String	password;

	public SetPasswordRequest(String userId, String phone, String validCode,
			String password) {

		this.userId = userId;
		this.phone = phone;
		this.validCode = validCode;
		this.password = password;

		setMethod(2);
		setAbsoluteURI(ApiConfig.resetPhoneUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new EmptyResponse();
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The user id goes out under the field name id, not userId, and unlike the other password
		// requests no confirmation field is added.
		params.add(new BasicNameValuePair("id", userId));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("validCode", validCode));
		params.add(new BasicNameValuePair("password", password));

		return params;
	}

}
