/*
 * Builds an answer-card fetch with every parameter in the query string and parses the reply into a
 * StuGetAnswerCard; the constructor chosen picks the endpoint.
 */
package com.talsarel.school.h.exam;

import com.talsarel.school.entitys.StuGetAnswerCard;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class GetAnswerCardRequest extends BaseHttpRequest {
    public GetAnswerCardRequest(String id, String examId) {
        // For id "7" and examId "3" the URI ends in "?id=7&examRecordId=3"; no method code is set
        // here, so the base class default applies.
        setAbsoluteURI(ApiConfig.stuAnswerCardUrl + "?id=" + id + "&examRecordId=" + examId);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new ObjectResponse<StuGetAnswerCard>(StuGetAnswerCard.class);
    }

    public GetAnswerCardRequest(String id, String examId, String courseId) {
        setAbsoluteURI(ApiConfig.littleAnswerCardUrl + "?id=" + id + "&examRecordId=" + examId + "&courseId=" + courseId);
    }
}
