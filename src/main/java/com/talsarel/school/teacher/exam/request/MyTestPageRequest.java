/*
 * Fetches one page of MyTest.MyTestExamItem entries from ApiConfig.myExamUrl with method code 1,
 * putting the paging values in the query string.
 */
package com.talsarel.school.teacher.exam.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.MyTest;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class MyTestPageRequest extends BaseHttpRequest {
    public MyTestPageRequest(String id, int pageOffset, int pageSize){
        setMethod(1);
        // For example, id u1, pageOffset 0 and pageSize 10 yield ?id=u1&pageOffset=0&pageSize=10
        // after the base URL.
        setAbsoluteURI(ApiConfig.myExamUrl + "?id=" + id +
                "&pageOffset=" + pageOffset + "&pageSize=" + pageSize);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<MyTest.MyTestExamItem>(MyTest.MyTestExamItem.class);
    }
}
