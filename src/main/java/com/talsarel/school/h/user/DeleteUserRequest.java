/*
 * Removes a friend by putting both ids in the query string of the delete-friend URL. The reply is
 * read as an EmptyResponse.
 */
package com.talsarel.school.h.user;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

/**
 * 取消好友申请
 */
public class DeleteUserRequest extends BaseHttpRequest {

    public DeleteUserRequest(String userId, String longitude) {
        setMethod(1);
        // The second argument, named longitude, is sent as delUserId.
        setAbsoluteURI(ApiConfig.deleteFriendUrl + "?id=" + userId + "&delUserId=" + longitude);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new EmptyResponse();
    }

}
