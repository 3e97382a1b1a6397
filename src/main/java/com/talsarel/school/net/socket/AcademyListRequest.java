/*
 * Builds the request for the academy list: the constructor fixes the method code and the URL from
 * ApiConfig, and createResponse supplies a PagedListResponse typed to Academy to parse the reply.
 */
package com.talsarel.school.net.socket;

import com.talsarel.school.entitys.gaojiao.Academy;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class AcademyListRequest extends BaseHttpRequest {
    public AcademyListRequest() {
    	setMethod(1);
        setAbsoluteURI(ApiConfig.academyListUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<Academy>(Academy.class);
    }
}
