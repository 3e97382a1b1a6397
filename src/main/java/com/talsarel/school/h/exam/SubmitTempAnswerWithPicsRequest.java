/*
 * Saves a temporary answer that also carries picture ids, against a different URL from
 * SubmitTempAnswerRequest, and expects an empty reply. The constructor only stores the values, and
 * getPostParams reads them back when the request is sent.
 */
package com.talsarel.school.h.exam;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class SubmitTempAnswerWithPicsRequest extends BaseHttpRequest {
    private String id;
    private String questionTempCode;
    private String answer;
    private String userName;
    /**
     * Passed through as given: unlike SubmitAnswerRequest, no list joining happens here, so the
     * caller supplies the finished string.
     */
    private String picIds;

    public SubmitTempAnswerWithPicsRequest(String id, String userName, String questionTempCode, String answer, String picIds) {
        this.id = id;
        this.userName = userName;
        this.questionTempCode = questionTempCode;
        this.answer = answer;
        this.picIds = picIds;
        setMethod(2);
        setAbsoluteURI(ApiConfig.subjectiveTempAnswerUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new EmptyResponse();
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("questionTempCode", questionTempCode));
        params.add(new BasicNameValuePair("userName", userName));
        params.add(new BasicNameValuePair("answer", answer));
        // Sent even when empty, unlike SubmitAnswerRequest, which drops an empty picIds.
        params.add(new BasicNameValuePair("picIds", picIds));
        return params;
    }
}
