/*
 * Requests a paged list of PublicOrg items by putting only the id into the query string of
 * ApiConfig.publicOrgListUrl with method code 1; no paging values are added to the URI.
 */
package com.talsarel.school.publicorg;

import com.talsarel.school.entitys.gaojiao.PublicOrg;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * Description：获取当前老师的组织列表
 */

public class PublicOrgDetailRequest extends BaseHttpRequest {


    public PublicOrgDetailRequest(String id) {
        setMethod(1);
        setAbsoluteURI(ApiConfig.publicOrgListUrl + "?id=" + id);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<>(PublicOrg.class);
    }
}
