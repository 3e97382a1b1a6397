/*
 * Requests a page of Comment items. The constructor puts the id, publicOrgMsgId and paging numbers
 * into the query string of ApiConfig.publicOrgCommentListUrl with method code 1, and
 * createResponse parses the reply as a PagedListResponse of Comment.
 */
package com.talsarel.school.publicorg;

import com.talsarel.school.entitys.gaojiao.Comment;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * Description：评论列表
 */

public class CommentListRequest extends BaseHttpRequest {

    public CommentListRequest(String id, String publicOrgMsgId, int pageOffset, int pageSize) {
        setMethod(1);

        // pageOffset 0 and pageSize 20 produce "&pageOffset=0&pageSize=20"; the string ids are
        // inserted without encoding, and null becomes the text null.
        setAbsoluteURI(ApiConfig.publicOrgCommentListUrl + "?id=" +
                id + "&publicOrgMsgId=" + publicOrgMsgId + "&pageOffset=" + pageOffset + "&pageSize=" + pageSize);

    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<>(Comment.class);
    }
}
