/*
 * Fetches the exam records for a course as one ExamRecordByCourseId, choosing the shape of the
 * query from type.
 */
package com.talsarel.school.teacher.exam.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.entitys.ExamRecordByCourseId;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class ExamRecordByCourseRequest extends BaseHttpRequest {
    public ExamRecordByCourseRequest(String id, String courseId, int type){
        // With type 1 only id and courseId are sent; type 2 also adds a fixed courseSchedId=0, so
        // id=a and courseId=b give ?id=a&courseId=b&courseSchedId=0. Any other type sets no URI at
        // all.
        if (type == 1) {
            setAbsoluteURI(ApiConfig.examRecordByCourseIdUrl + "?id=" + id + "&courseId=" + courseId);
        } else if (type == 2) {
            setAbsoluteURI(ApiConfig.examRecordByCourseIdUrl + "?id=" + id + "&courseId=" + courseId + "&courseSchedId=" + 0);
        }

    }

    @Override
    public BaseHttpResponse createResponse() {
        return new ObjectResponse<ExamRecordByCourseId>(ExamRecordByCourseId.class);
    }
}
