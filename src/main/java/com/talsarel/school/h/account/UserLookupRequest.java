/*
 * Looks up one user by sending lookupUserId as id and userId as userId in the query string of
 * ApiConfig.userInfoUrl, and parses the reply into a User.
 */
package com.talsarel.school.h.account;

import com.talsarel.school.entitys.User;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class UserLookupRequest extends BaseHttpRequest {

	public UserLookupRequest(String lookupUserId, String userId) {

		setMethod(1);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.userInfoUrl + "?id=" + lookupUserId + "&userId=" + userId);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ObjectResponse<User>(User.class);
	}

}
