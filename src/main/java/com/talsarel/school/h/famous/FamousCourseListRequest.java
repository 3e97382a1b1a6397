/*
 * Builds the request for the famous-course list. Its URL is fixed in the constructor from the
 * shared base URL and the common action path. createResponse parses the reply as a paged list of
 * SocketInfo items.
 */
package com.talsarel.school.h.famous;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.SocketInfo;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/***
 * 校园名课类型
 *
 */
public class FamousCourseListRequest extends BaseHttpRequest {

    public FamousCourseListRequest() {
        setMethod(2);
        setAutoRequest(true);
        // No values from the caller go into this URL, so every instance targets the same query.
        setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.commonActionPath
                + "?method=getFamousCourseList");
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<>(SocketInfo.class);
    }
}
