/*
 * Saves a temporary answer for a question template code under the given id and user name, and
 * expects an empty reply. The constructor only stores the four values and sets method code 2 and
 * the URL. getPostParams sends all four values when the request is made.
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

public class SubmitTempAnswerRequest extends BaseHttpRequest {
    private String id;
    private String questionTempCode;
    private String answer;
    private String userName;

    public SubmitTempAnswerRequest(String id, String userName, String questionTempCode, String answer) {
        this.id = id;
        this.userName = userName;
        this.questionTempCode = questionTempCode;
        this.answer = answer;
        setMethod(2);
        setAbsoluteURI(ApiConfig.stuSaveQuestionTempAnswerUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new EmptyResponse();
    }

    @Override
    public List<NameValuePair> getPostParams() {
        // All four pairs are added unconditionally, in the order id, userName, questionTempCode,
        // answer, so an empty answer is still sent.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("userName", userName));
        params.add(new BasicNameValuePair("questionTempCode", questionTempCode));
        params.add(new BasicNameValuePair("answer", answer));
        return params;
    }
}
