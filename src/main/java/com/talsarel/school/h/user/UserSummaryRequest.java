/*
 * Fetches a teacher's profile by appending the id as a query value to stuTeacherFriendListUrl. The
 * reply is parsed as a paged list of User entries.
 */
package com.talsarel.school.h.user;

import com.talsarel.school.entitys.User;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

/**
 * 老师个人资料
 *
 */
public class UserSummaryRequest extends BaseHttpRequest {

    public UserSummaryRequest(String userId) {
        setMethod(1);
        setAbsoluteURI(ApiConfig.stuTeacherFriendListUrl + "?id=" + userId);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<>(User.class);
    }

}
