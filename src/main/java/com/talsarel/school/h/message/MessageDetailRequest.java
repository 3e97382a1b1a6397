/*
 * Requests every message for one user, with the user id in the query string and method code 1. The
 * reply is parsed into a paged list of Message items.
 */
package com.talsarel.school.h.message;

import com.talsarel.school.entitys.Message;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class MessageDetailRequest extends BaseHttpRequest {


    public MessageDetailRequest(String userId) {
        setMethod(1);
        setAbsoluteURI(ApiConfig.allMsgUrl + "?id=" + userId);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<>(Message.class);
    }
}
