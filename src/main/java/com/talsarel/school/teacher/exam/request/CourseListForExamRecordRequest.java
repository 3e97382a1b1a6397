/*
 * Builds a request whose only input is the query string on ApiConfig.courseListExamRecordUrl, and
 * reads the reply as a paged list of GetCourseList4ExamRecord items.
 */
package com.talsarel.school.teacher.exam.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.GetCourseList4ExamRecord;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseListForExamRecordRequest extends BaseHttpRequest {
    public CourseListForExamRecordRequest(String id) {
        // There is no setMethod call, so the method stays at the base class default.
        setAbsoluteURI(ApiConfig.courseListExamRecordUrl + "?id=" + id);
    }
    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<GetCourseList4ExamRecord>(GetCourseList4ExamRecord.class);
    }
}
