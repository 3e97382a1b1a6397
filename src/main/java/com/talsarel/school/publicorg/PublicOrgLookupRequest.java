/*
 * Fetches one PublicOrg object by placing id and publicOrgId in the query string of
 * ApiConfig.publicOrgInfoUrl with method code 1. The values are inserted without encoding, and a
 * null becomes the text null.
 */
package com.talsarel.school.publicorg;

import com.talsarel.school.entitys.gaojiao.PublicOrg;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * Description：获取组织详情
 */

public class PublicOrgLookupRequest extends BaseHttpRequest {


    public PublicOrgLookupRequest(String id, String publicOrgId) {
        setMethod(1);
        setAbsoluteURI(ApiConfig.publicOrgInfoUrl + "?id=" + id + "&publicOrgId=" + publicOrgId);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new ObjectResponse<>(PublicOrg.class);
    }
}
