/*
 * Posts an organization message (id, publicOrgId, content and optional picIds) to
 * ApiConfig.addPublicOrgMsgUrl with method code 2, reading an EmptyResponse back. The constructor
 * sets the fields once, and getPostParams reads them.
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
 * Description：组织添加或者更新消息请求
 */

public class PublicOrgMsgAddRequest extends BaseHttpRequest {

    private String id;
    private String publicOrgId;
    private String content;
    private String picIds;

    public PublicOrgMsgAddRequest(String id, String publicOrgId, String content, String picIds) {
        this.id = id;
        this.publicOrgId = publicOrgId;
        this.content = content;
        this.picIds = picIds;
        setMethod(2);
        setAbsoluteURI(ApiConfig.addPublicOrgMsgUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new EmptyResponse();
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("publicOrgId", publicOrgId));
        params.add(new BasicNameValuePair("content", content));
        // picIds is optional: when it is null or "", the pair is left out, so a message without
        // pictures carries three pairs. Any other value, including whitespace, is sent as is.
        if (picIds != null && !picIds.equals(""))
            params.add(new BasicNameValuePair("picIds", picIds));
        return params;
    }

}
