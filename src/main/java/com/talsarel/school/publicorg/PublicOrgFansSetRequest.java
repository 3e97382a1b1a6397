/*
 * Posts a user id, an organization id and an integer fansType to ApiConfig.publicOrgFansUrl with
 * method code 2, expecting an EmptyResponse. The only conversion turns fansType into text when the
 * form pairs are built.
 */
package com.talsarel.school.publicorg;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class PublicOrgFansSetRequest extends BaseHttpRequest {
    private String id;
    private String publicOrgId;
    /**
     * Held as an int and sent as its decimal text, so 1 becomes "1" and -1 becomes "-1".
     */
    private int fansType;

    public PublicOrgFansSetRequest(String id, String publicOrgId, int fansType) {
        this.id = id;
        this.publicOrgId = publicOrgId;
        this.fansType = fansType;
        setMethod(2);
        setAbsoluteURI(ApiConfig.publicOrgFansUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new EmptyResponse();
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("publicOrgId", publicOrgId));
        params.add(new BasicNameValuePair("fansType", fansType + ""));
        return params;
    }
}
