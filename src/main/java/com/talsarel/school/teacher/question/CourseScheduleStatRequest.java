/*
 * Fetches ExamQuestionInfo items as a PagedListResponse from ApiConfig.courseQuestionUrl under
 * method code 1, with all three arguments placed in the query string.
 */
package com.talsarel.school.teacher.question;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.ExamQuestionInfo;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 获取考试试卷列表
 */
public class CourseScheduleStatRequest extends BaseHttpRequest {

    public CourseScheduleStatRequest(String id,String courseId,String courseSchedId) {
        setMethod(1);
        // Values are appended as given in the order id, courseId, courseSchedId, so
        // ("7","c1","s2") gives ?id=7&courseId=c1&courseSchedId=s2.
        setAbsoluteURI(ApiConfig.courseQuestionUrl + "?id=" + id+"&courseId="+courseId+"&courseSchedId="+courseSchedId);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<ExamQuestionInfo>(ExamQuestionInfo.class);
    }
}
