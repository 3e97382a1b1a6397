/*
 * Fetches the score summary for a user id and type and parses it into a MyScoreInfo. The
 * constructor keeps both values in fields and sets method code 2, auto-request and the URL.
 * getPostParams turns them into the id and userType pairs when the request is sent.
 */
package com.talsarel.school.h.score;

import com.talsarel.school.entitys.MyScoreInfo;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class GetMyScoreRequest extends BaseHttpRequest {
    private String id;
    private String userType;

    public GetMyScoreRequest(String id, String userType) {
        this.id = id;
        this.userType = userType;
        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(ApiConfig.integralByIdAndTypeUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        // A single object reply, unlike the paged list GetScoreListRequest expects for the same id
        // and userType pair.
        return new ObjectResponse<MyScoreInfo>(MyScoreInfo.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("userType", userType));
        return params;
    }
}
