/*
 * Asks for the statistics of one exam record from ApiConfig.examStatisticsUrl with method code 1,
 * and reads them as a single ExamResultData.
 */
package com.talsarel.school.teacher.exam.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.entitys.ExamResultData;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class ExamResultDataRequest extends BaseHttpRequest {
    public ExamResultDataRequest(String id, String examRecordId){
        setMethod(1);
        // The record is identified by examRecordId, not by an exam id.
        setAbsoluteURI(ApiConfig.examStatisticsUrl + "?id=" + id + "&examRecordId=" + examRecordId);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new ObjectResponse<ExamResultData>(ExamResultData.class);
    }
}
