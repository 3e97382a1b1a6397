/*
 * Fetches one user's data by appending the id as a query value to teacherTeacherFriendListUrl. The
 * reply is parsed as a paged list of User entries.
 */
package com.talsarel.school.h.user;

import com.talsarel.school.entitys.User;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

/***
 * 老师个人资料
 *
 */
public class UserBriefRequest extends BaseHttpRequest {

    public UserBriefRequest(String userId) {
        setMethod(1);
        setAbsoluteURI(ApiConfig.teacherTeacherFriendListUrl + "?id=" + userId);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<>(User.class);
    }

}
