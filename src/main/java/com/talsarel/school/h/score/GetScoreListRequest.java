/*
 * Fetches a user's score records as a paged list of ScoreListItem entries. It takes the same id
 * and userType as GetMyScoreRequest and sends them the same way, differing only in URL and reply
 * type. Construction sets method code 2 and auto-request.
 */
package com.talsarel.school.h.score;

import com.talsarel.school.entitys.ScoreListItem;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class GetScoreListRequest extends BaseHttpRequest {
    private String id;
    private String userType;

    public GetScoreListRequest(String id, String userType) {
        this.id = id;
        this.userType = userType;
        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(ApiConfig.integralByTypeUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<ScoreListItem>(ScoreListItem.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        // No page number or size is among the posted parameters, only id and userType.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("userType", userType));
        return params;
    }
}
