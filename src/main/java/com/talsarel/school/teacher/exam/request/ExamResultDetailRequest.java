/*
 * Fetches the result detail of one exam record from ApiConfig.examResultDetailUrl with method code
 * 1, and reads the reply as a single ExamResultDetail object.
 */
package com.talsarel.school.teacher.exam.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.entitys.ExamResultDetail;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class ExamResultDetailRequest extends BaseHttpRequest {
    public ExamResultDetailRequest(String id, String examRecordId){
        setMethod(1);
        // Both id and examRecordId ride in the query string, and a null value becomes the text
        // "null".
        setAbsoluteURI(ApiConfig.examResultDetailUrl + "?id=" + id + "&examRecordId=" + examRecordId);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new ObjectResponse<ExamResultDetail>(ExamResultDetail.class);
    }
}
