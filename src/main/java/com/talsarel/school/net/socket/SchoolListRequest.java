/*
 * Requests the school list from schoolListUrl and parses the reply as a PagedListResponse of
 * School.
 */
package com.talsarel.school.net.socket;

import com.talsarel.school.entitys.gaojiao.School;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class SchoolListRequest extends BaseHttpRequest {
    /**
     * Page size of five for callers to use; this constructor adds no paging parameters to the URL
     * itself.
     */
    public static final int PAGE_SIZE = 5;

    public SchoolListRequest() {
    	setMethod(1);
        setAbsoluteURI(ApiConfig.schoolListUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<School>(School.class);
    }
}
