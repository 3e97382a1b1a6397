/*
 * Deletes one organization message by posting id and publicOrgMsgId to
 * ApiConfig.deletePublicOrgMsgUrl with method code 2. The reply is parsed as an EmptyResponse, and
 * the values cannot change after construction.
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

/**
 * Description：删除消息
 */

public class PublicOrgMsgDeleteRequest extends BaseHttpRequest {

    private String id;
    private String publicOrgMsgId;

    public PublicOrgMsgDeleteRequest(String id, String publicOrgMsgId) {
        this.id = id;
        this.publicOrgMsgId = publicOrgMsgId;
        setMethod(2);
        setAbsoluteURI(ApiConfig.deletePublicOrgMsgUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new EmptyResponse();
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Both pairs are added in this order whatever their values, with no check for null or
        // empty.
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("publicOrgMsgId", publicOrgMsgId));
        return params;
    }

}
