/*
 * Fetches a classmate's profile by appending the id as a query value to stuStuFriendListUrl. The
 * reply is parsed as a paged list of User entries.
 */
package com.talsarel.school.h.user;

import com.talsarel.school.entitys.User;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

/***
 * 同学个人资料
 *
 */
public class UserProfileRequest extends BaseHttpRequest {

    public UserProfileRequest(String userId) {
        setMethod(1);
        setAbsoluteURI(ApiConfig.stuStuFriendListUrl + "?id=" + userId);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<>(User.class);
    }
}
