/*
 * Updates three privacy settings for an id with method code 1, putting every value in the query
 * string, and expects an empty reply.
 */
package com.talsarel.school.h.notes;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class SetPrivacyRequest extends BaseHttpRequest {

    public SetPrivacyRequest(String id, int friendAuth, int searchAuth, int noteAuth) {
        setMethod(1);
        // The ints print as decimals: values 1, 0 and 2 give
        // "&friendAuth=1&searchAuth=0&noteAuth=2".
        setAbsoluteURI(ApiConfig.updateUserAuthUrl + "?id=" + id
                + "&friendAuth=" + friendAuth + "&searchAuth=" + searchAuth + "&noteAuth=" + noteAuth);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new EmptyResponse();
    }
}
