/*
 * Fetches one message, with the user id and message id in the query string and method code 1. The
 * reply is parsed as a single Message object rather than a list.
 */
package com.talsarel.school.h.message;

import com.talsarel.school.entitys.Message;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class MessageItemRequest extends BaseHttpRequest {


    public MessageItemRequest(String userId, String msgId) {
        setMethod(1);
        setAbsoluteURI(ApiConfig.reqMsgDetailUrl + "?id=" + userId + "&msgId=" + msgId);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new ObjectResponse<>(Message.class);
    }
}
