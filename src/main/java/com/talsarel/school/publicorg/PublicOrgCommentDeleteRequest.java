/*
 * Deletes one comment by posting id and publicOrgCommentId to ApiConfig.deletePublicOrgCommentUrl
 * with method code 2; the reply is read as an EmptyResponse. The class has no setters, so the
 * values are fixed at construction.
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
 * Description：删除评论
 */

public class PublicOrgCommentDeleteRequest extends BaseHttpRequest {

    private String id;
    private String publicOrgCommentId;

    public PublicOrgCommentDeleteRequest(String id, String publicOrgCommentId) {
        this.id = id;
        this.publicOrgCommentId = publicOrgCommentId;
        setMethod(2);
        setAbsoluteURI(ApiConfig.deletePublicOrgCommentUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new EmptyResponse();
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Both pairs are always added, so a null value is put in the list rather than left out.
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("publicOrgCommentId", publicOrgCommentId));
        return params;
    }

}
