/*
 * Loads a user by appending id to ApiConfig.myselfUserInfoUrl as a query parameter, with method
 * code 1 and auto-request on, and parses the reply into a User.
 */
package com.talsarel.school.h.account;

import com.talsarel.school.entitys.User;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class UserDetailRequest extends BaseHttpRequest {

	public UserDetailRequest(String id) {
		setMethod(1);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.myselfUserInfoUrl + "?id=" + id);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ObjectResponse<User>(User.class);
	}
}
