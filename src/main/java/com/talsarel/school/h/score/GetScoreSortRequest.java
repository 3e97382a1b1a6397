/*
 * Fetches a score ranking as a paged list of ScoreSortItem entries, filtered only by user type.
 * The constructor keeps userType and sets method code 2, auto-request and the URL. getPostParams
 * then sends that one value.
 */
package com.talsarel.school.h.score;

import com.talsarel.school.entitys.ScoreSortItem;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class GetScoreSortRequest extends BaseHttpRequest {
    private String userType;

    public GetScoreSortRequest(String id, String userType) {
        this.userType = userType;
        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(ApiConfig.integralListUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<ScoreSortItem>(ScoreSortItem.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // userType is the single form pair, so two requests with the same type post identical
        // bodies.
        params.add(new BasicNameValuePair("userType", userType));
        return params;
    }
}
