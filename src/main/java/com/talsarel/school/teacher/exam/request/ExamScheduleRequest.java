/*
 * Builds a request to ApiConfig.teacherSendExamAskUrl that carries id, courseSchedId and examId in
 * the query string, and reads the reply as one ExamRecordInfo.
 */
package com.talsarel.school.teacher.exam.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.entitys.ExamRecordInfo;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class ExamScheduleRequest extends BaseHttpRequest {
    public ExamScheduleRequest(String id, String courseSchedId, String examId) {
        // This request keys on courseSchedId where the end-time request keys on courseId, yet both
        // parse the same ExamRecordInfo type.
        setAbsoluteURI(ApiConfig.teacherSendExamAskUrl + "?id=" + id
                + "&courseSchedId=" + courseSchedId + "&examId=" + examId);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new ObjectResponse<ExamRecordInfo>(ExamRecordInfo.class);
    }
}
