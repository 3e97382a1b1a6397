/*
 * Fetches a paged list of CourseExamInfo for an exam from ApiConfig.quoteCoursesUrl with method
 * code 1, keyed by id and examId in the query string.
 */
package com.talsarel.school.teacher.exam.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.CourseExamInfo;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class ExamInfoRequest extends BaseHttpRequest {
    public ExamInfoRequest(String id, String examId){
        setMethod(1);
        // The parameters live only in the URI, because this class does not override getPostParams.
        setAbsoluteURI(ApiConfig.quoteCoursesUrl + "?id=" + id + "&examId=" + examId);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<CourseExamInfo>(CourseExamInfo.class);
    }
}
