/*
 * Posts an exam id together with a set of course ids to ApiConfig.quoteExamToCourseUrl and reads a
 * status reply. Besides SubmitExamRequest, it is the only request here that calls
 * setAutoRequest(true).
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

public class SubmitExamCoursesRequest extends BaseHttpRequest {
    private String id;
    private String examId;
    /**
     * courseIds is one string that holds all the course ids; the caller decides how they are
     * separated, and the value is passed through as is.
     */
    private String courseIds;

    public SubmitExamCoursesRequest(String id, String examId, String courseIds) {
        this.id = id;
        this.examId = examId;
        this.courseIds = courseIds;
        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(ApiConfig.quoteExamToCourseUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new StatusInfoResponse();
    }

    @Override
    public List<NameValuePair> getPostParams() {
        // 拼接Post参数对象(参数名 -> 参数值)
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // 按次序拼接参数
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("examId", examId));
        params.add(new BasicNameValuePair("courseIds", courseIds));
        return params;
    }
}
