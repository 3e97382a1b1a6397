/*
 * Sends profile values to the set-user-info URL entirely in the query string, with no form body,
 * and treats the reply as an EmptyResponse.
 */
package com.talsarel.school.modules.find.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class UpdateProfileRequest extends BaseHttpRequest {
    
    public UpdateProfileRequest(String id, String nickName, String height, String weight, String step, String unused) {
        setMethod(1);
        // The URL is built from id, nickName, height, weight and step in that order, each appended
        // after its key as given.
        setAbsoluteURI(ApiConfig.setUserInfoUrl + "?id=" + id + "&nickName=" + nickName + "&height=" + height + "&weight=" + weight + "&step=" + step);
    }
    
    @Override
    public BaseHttpResponse createResponse() {
        return new EmptyResponse();
    }
    
}
