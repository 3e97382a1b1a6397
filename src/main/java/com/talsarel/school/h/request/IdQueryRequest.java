/*
 * Sends an id in the query string to the URL in ApiConfig.timestampUrl, using method code 2, and
 * parses the reply as a StatusInfoResponse.
 */
package com.talsarel.school.h.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class IdQueryRequest extends BaseHttpRequest {

    public IdQueryRequest(String id) {
        setMethod(2);
        setAbsoluteURI(ApiConfig.timestampUrl + "?id=" + id);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new StatusInfoResponse();
    }
}
