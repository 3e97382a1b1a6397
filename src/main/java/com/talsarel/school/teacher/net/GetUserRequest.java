/*
 * Requests a paged list from the all-teachers URL for one id and parses each entry as User.
 */
package com.talsarel.school.teacher.net;

import com.talsarel.school.entitys.User;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class GetUserRequest extends BaseHttpRequest {
	public GetUserRequest(String id) {
		setMethod(1);
		// The id is appended exactly as given, with no URL encoding.
		setAbsoluteURI(ApiConfig.allTeachersUrl + "?id=" + id);
	}
	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<User>(User.class);
	}

}
