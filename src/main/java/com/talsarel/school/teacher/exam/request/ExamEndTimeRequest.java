/*
 * Sends an end time for an exam on a course to ApiConfig.teacherSendExamUrl, with all four values
 * in the query string, and reads the reply as one ExamRecordInfo.
 */
package com.talsarel.school.teacher.exam.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.entitys.ExamRecordInfo;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class ExamEndTimeRequest extends BaseHttpRequest {
    public ExamEndTimeRequest(String id, String courseId, String examId, String endTime) {
        // endTime is appended exactly as given, so its text format is whatever the caller passes.
        setAbsoluteURI(ApiConfig.teacherSendExamUrl + "?id=" + id
                + "&courseId=" + courseId + "&examId=" + examId
                + "&endTime=" + endTime);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new ObjectResponse<ExamRecordInfo>(ExamRecordInfo.class);
    }
}
