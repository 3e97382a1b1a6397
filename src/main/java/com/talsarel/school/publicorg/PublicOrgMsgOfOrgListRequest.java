/*
 * Requests a page of PublicOrgMsg items for one organization from ApiConfig.publicOrgMsgListUrl.
 * It puts id, publicOrgId and the paging numbers in the query string with method code 1 and parses
 * a PagedListResponse.
 */
package com.talsarel.school.publicorg;

import com.talsarel.school.entitys.gaojiao.PublicOrgMsg;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * Description：获取组织消息列表
 */

public class PublicOrgMsgOfOrgListRequest extends BaseHttpRequest {


    public PublicOrgMsgOfOrgListRequest(String id, String publicOrgId, int pageOffset, int pageSize) {
        setMethod(1);
        // publicOrgId follows id in the query; the paging ints print in decimal, and the strings
        // are not encoded.
        setAbsoluteURI(ApiConfig.publicOrgMsgListUrl + "?id=" + id + "&publicOrgId=" + publicOrgId
                + "&pageOffset=" + pageOffset + "&pageSize=" + pageSize);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<>(PublicOrgMsg.class);
    }
}
