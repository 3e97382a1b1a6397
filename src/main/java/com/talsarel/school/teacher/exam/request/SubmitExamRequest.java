/*
 * Posts id and examId as form fields to ApiConfig.deleteExamUrl, using method code 2 and
 * setAutoRequest(true), and reads the reply only as a status.
 */
package com.talsarel.school.teacher.exam.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class SubmitExamRequest extends BaseHttpRequest {
    private String id;
    private String examId;

    public SubmitExamRequest(String id, String examId) {
        this.id = id;
        this.examId = examId;

        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(ApiConfig.deleteExamUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        // Success or failure comes back only as a StatusInfoResponse, and no exam data is
        // returned.
        return new StatusInfoResponse();
    }

    @Override
    public List<NameValuePair> getPostParams() {
        // 拼接Post参数对象(参数名 -> 参数值)
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // 按次序拼接参数
        params.add(new BasicNameValuePair("id", id));
        // The form carries just these two fields, in this order: id, then examId.
        params.add(new BasicNameValuePair("examId", examId));

        return params;
    }
}
