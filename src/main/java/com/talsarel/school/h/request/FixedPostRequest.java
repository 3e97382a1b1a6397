/*
 * Calls the URL in ApiConfig.systemVersionUrl with method code 2 and no parameters, and parses the
 * reply as a StatusInfoResponse.
 */
package com.talsarel.school.h.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class FixedPostRequest extends BaseHttpRequest {

    public FixedPostRequest() {
        setMethod(2);
        setAbsoluteURI(ApiConfig.systemVersionUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new StatusInfoResponse();
    }
}
