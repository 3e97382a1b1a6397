/*
 * Requests one page from ApiConfig.courseExamUrl with method code 1, using the same id, pageOffset
 * and pageSize query shape as MyTestPageRequest.
 */
package com.talsarel.school.teacher.exam.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.MyTest;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class QuestionPageUrlRequest extends BaseHttpRequest {
    public QuestionPageUrlRequest(String id, int pageOffset, int pageSize){
        setMethod(1);
        setAbsoluteURI(ApiConfig.courseExamUrl + "?id=" + id +
                "&pageOffset=" + pageOffset + "&pageSize=" + pageSize);
    }
    @Override
    public BaseHttpResponse createResponse() {
        // Unlike MyTestPageRequest, this request parses each list item as a whole MyTest.
        return new PagedListResponse<MyTest>(MyTest.class);
    }
}
