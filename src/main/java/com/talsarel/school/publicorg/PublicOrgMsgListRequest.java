/*
 * Requests a page of PublicOrgMsg items from ApiConfig.allPublicOrgMsgListUrl. It passes id,
 * pageOffset and pageSize in the query string with method code 1 and parses the reply as a
 * PagedListResponse.
 */
package com.talsarel.school.publicorg;

import com.talsarel.school.entitys.gaojiao.PublicOrgMsg;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * Description：获取全部组织消息
 */

public class PublicOrgMsgListRequest extends BaseHttpRequest {


    public PublicOrgMsgListRequest(String id, int pageOffset, int pageSize) {
        setMethod(1);
        // With id "7", offset 10 and size 10, the query becomes "?id=7&pageOffset=10&pageSize=10".
        setAbsoluteURI(ApiConfig.allPublicOrgMsgListUrl + "?id=" + id + "&pageOffset=" + pageOffset + "&pageSize=" + pageSize);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<>(PublicOrgMsg.class);
    }
}
