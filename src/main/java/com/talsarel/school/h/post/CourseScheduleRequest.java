/*
 * Posts a user id and a course-schedule id as form parameters to the URL in
 * ApiConfig.stuSendHelpUrl, using method code 2. No payload is read back, so the reply is an
 * EmptyResponse.
 */
package com.talsarel.school.h.post;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseScheduleRequest extends BaseHttpRequest {

    private String userId;
    private String scheduleId;

    public CourseScheduleRequest(String usrid, String scheduleId){
        userId = usrid;
        this.scheduleId = scheduleId;
        setMethod(2);
        setAbsoluteURI(ApiConfig.stuSendHelpUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new EmptyResponse();
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", userId));
        params.add(new BasicNameValuePair("courseSchedId", scheduleId));
        return params;
    }
}
