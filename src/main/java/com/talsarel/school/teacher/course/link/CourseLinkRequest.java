/*
 * Builds a GET request for the exam-by-course URL that carries both ids in its query string and
 * reads the reply as a paged list of ExamPaperConfig.
 */
package com.talsarel.school.teacher.course.link;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.ExamPaperConfig;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseLinkRequest extends BaseHttpRequest {

    public CourseLinkRequest(String id, String courseId) {
        // 1 = GET
        setMethod(1);
        // Both ids are concatenated into the query as given. For example, id "5" and courseId "9"
        // give examByCourseIdUrl followed by "?id=5&courseId=9", and a null id becomes the text
        // "null".
        setAbsoluteURI(ApiConfig.examByCourseIdUrl + "?id=" + id + "&courseId=" + courseId);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<ExamPaperConfig>(ExamPaperConfig.class);
    }

}
