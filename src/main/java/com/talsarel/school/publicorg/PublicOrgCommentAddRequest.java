/*
 * Submits a comment on an organization message. The constructor stores four values and targets
 * ApiConfig.addPublicOrgMsgCommentUrl with method code 2. getPostParams sends the values as form
 * pairs, and createResponse expects a single Comment object back.
 */
package com.talsarel.school.publicorg;

import com.talsarel.school.entitys.gaojiao.Comment;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * Description：添加评论
 */

public class PublicOrgCommentAddRequest extends BaseHttpRequest {

    private String id;
    private String publicOrgId;
    private String publicOrgMsgId;
    private String content;

    /**
     * The arguments run id, publicOrgId, content, publicOrgMsgId, while getPostParams sends
     * publicOrgMsgId before content. Swapping the last two arguments would send the comment text
     * as the message id.
     */
    public PublicOrgCommentAddRequest(String id, String publicOrgId, String content, String publicOrgMsgId ) {
        this.id = id;
        this.publicOrgId = publicOrgId;
        this.content = content;
        this.publicOrgMsgId = publicOrgMsgId;

        setMethod(2);
        setAbsoluteURI(ApiConfig.addPublicOrgMsgCommentUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new ObjectResponse<>(Comment.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("publicOrgId", publicOrgId));
        params.add(new BasicNameValuePair("publicOrgMsgId", publicOrgMsgId));
        params.add(new BasicNameValuePair("content", content));
        return params;
    }

}
