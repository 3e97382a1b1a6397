/*
 * Registers an account by posting ten form fields to ApiConfig.registerUrl and parsing the reply
 * into a User. The constructor copies its nine arguments into fields. getPostParams then emits
 * those fields in a fixed order under the server's field names, so a constructor argument's name
 * and its posted field name can differ.
 */
package com.talsarel.school.h.account;

import com.talsarel.school.entitys.User;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class RegisterRequest extends BaseHttpRequest {

	/**
	 * Each field starts as an empty string, but the constructor overwrites every one of them, so a
	 * null argument is posted as null, not as an empty string.
	 */
	private String	userId				= "";
	private String	validStr			= "";
	private String	phone				= "";
	private String	password			= "";
	private String	confirmPassword		= "";
	private String	validCode			= "";
	private String	verificationType	= "";
	private String	verificationUrl		= "";
	private String	userLevel			= "";
	private String	username			= "";

	public RegisterRequest(String userId, String validStr, String phone,
			String password, String validCode, String strVerification,
			String strVerificationURL, String userLevel, String username) {

		this.userId = userId;
		this.validStr = validStr;
		this.phone = phone;
		this.password = password;
		// confirmPassword has no argument of its own; it is always set to password, so the two
		// posted fields always agree.
		this.confirmPassword = password;
		this.validCode = validCode;
		// strVerification and strVerificationURL are stored as verificationType and
		// verificationUrl and are posted under those names.
		this.verificationType = strVerification;
		this.verificationUrl = strVerificationURL;
		this.userLevel = userLevel;
		this.username = username;

		setMethod(2);
		setAutoRequest(true);

		setAbsoluteURI(ApiConfig.registerUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ObjectResponse<User>(User.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", userId));
		params.add(new BasicNameValuePair("validStr", validStr));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("confirmPassword", confirmPassword));
		params.add(new BasicNameValuePair("validCode", validCode));
		params.add(new BasicNameValuePair("verificationType", verificationType));
		params.add(new BasicNameValuePair("verificationUrl", verificationUrl));
		params.add(new BasicNameValuePair("userLevel", userLevel));
		params.add(new BasicNameValuePair("username", username));

		return params;
	}
}
