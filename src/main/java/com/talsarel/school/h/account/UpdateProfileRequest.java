/*
 * Posts a user's id, nick name and real name to ApiConfig.updateUserInfoUrl and expects an
 * EmptyResponse back. The User is kept by reference and read only when getPostParams runs.
 */
package com.talsarel.school.h.account;

import com.talsarel.school.entitys.User;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class UpdateProfileRequest extends BaseHttpRequest {

	private User	user	= null;

	public UpdateProfileRequest(User user) {
		this.user = user;

		setMethod(2);
		setAbsoluteURI(ApiConfig.updateUserInfoUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new EmptyResponse();
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// user must be non-null by the time this runs, or these reads throw; id is read directly,
		// while the names go through getters.
		params.add(new BasicNameValuePair("id", user.id));
		params.add(new BasicNameValuePair("nickName", user.getNickName()));
		params.add(new BasicNameValuePair("realName", user.getRealName()));
		return params;
	}
}
