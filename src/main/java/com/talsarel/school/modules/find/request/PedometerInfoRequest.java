/*
 * Sends a user's profile values to the server entirely in the query string. No reply body is read,
 * so the parser is an EmptyResponse.
 */
package com.talsarel.school.modules.find.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class PedometerInfoRequest extends BaseHttpRequest {

    public PedometerInfoRequest(String userId, String nickName, String height, String weight, String step, String deviceCode) {
        setMethod(1);
        // Values are appended as given; for example, id 7, nickName a, height 170, weight 60 and
        // step 8000 produce "?id=7&nickName=a&height=170&weight=60&step=8000".
        setAbsoluteURI(
                ApiConfig.setUserInfoUrl + "?id=" + userId + "&nickName=" + nickName + "&height="
                        + height + "&weight=" + weight + "&step=" + step);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new EmptyResponse();
    }
}
