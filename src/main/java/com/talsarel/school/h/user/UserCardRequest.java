/*
 * Fetches a user's details by appending the id as a query value to teacherStuFriendListUrl. The
 * reply is parsed as a paged list of User entries.
 */
package com.talsarel.school.h.user;

import com.talsarel.school.entitys.User;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

/*** 
 * 获取用户详情
 *
 */
public class UserCardRequest extends BaseHttpRequest {

	public UserCardRequest(String userId) {
		setMethod(1);
		setAbsoluteURI(ApiConfig.teacherStuFriendListUrl + "?id=" + userId);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<>(User.class);
	}
}
