/*
 * Logs in by posting credentials to ApiConfig.loginUrl with a 10000 ms connection timeout and
 * auto-request on, and parses the reply into a User. Phone and password are not passed in; they
 * are read from the ClientSession singleton when getPostParams runs, so the session must hold them
 * before the request is sent. verificationUrl and userLevel are loaded from ConfigManager under
 * those keys, which is why the Context is kept.
 */
package com.talsarel.school.h.account;

import android.content.Context;

import com.talsarel.school.entitys.User;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.utils.ConfigManager;

public class LoginRequest extends BaseHttpRequest {

	private Context	context				= null;
	private String	verificationType	= "";

	public LoginRequest(Context context, String verificationType) {
		this.context = context;
		this.verificationType = verificationType;

		setMethod(2);
		setAutoRequest(true);
		setConnectionTimeout(10000);
		setAbsoluteURI(ApiConfig.loginUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ObjectResponse<User>(User.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The user name is trimmed so stray spaces from input do not reach the server; a null user
		// name would throw here.
		params.add(new BasicNameValuePair("phone", ClientSession.getInstance()
				.getUserName().trim()));
		params.add(new BasicNameValuePair("password", ClientSession
				.getInstance().getPassword()));
		params.add(new BasicNameValuePair("verificationType",
				verificationType));
		params.add(new BasicNameValuePair("verificationUrl",
				ConfigManager.getInstance(context).loadString("verificationUrl")));
		params.add(new BasicNameValuePair("userLevel", ConfigManager
				.getInstance(context).loadString("userLevel")));
		return params;
	}

}
