/*
 * Records a student's sign-in for a course schedule entry and parses the reply into a SignResult.
 * The constructor stores the id and courseSchedId and sets method code 2, auto-request and the
 * URL. getPostParams sends both values when the request runs.
 */
package com.talsarel.school.h.sign;

import com.talsarel.school.entitys.gaojiao.SignResult;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class SignInRequest extends BaseHttpRequest {
    private String id;
    private String courseSchedId;

    public SignInRequest(String id, String courseSchedId) {
        this.id = id;
        this.courseSchedId = courseSchedId;
        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(ApiConfig.stuScanSignUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        // The reply is parsed into an object, not an empty response as in the submit requests, so
        // callers get a SignResult back.
        return new ObjectResponse<SignResult>(SignResult.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("courseSchedId", courseSchedId));
        return params;
    }
}
