/*
 * Reports a click on a course to the server. The constructor stores the three identifiers and
 * configures the call. The framework then takes the form fields from getPostParams and the reply
 * parser from createResponse, which reads the reply through a FieldResponse keyed on "result".
 */
package com.talsarel.school.modules.find.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.FieldResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseClickRequest extends BaseHttpRequest {
    private String subjectId,courseId,clickType;

    public CourseClickRequest(String id, String courseId , String type) {
        this.subjectId = id;
        this.courseId = courseId;
        this.clickType = type;
        setMethod(2);
        // 30 * 1000 gives a connection timeout of 30000; the other find requests leave the timeout
        // at its default.
        setConnectionTimeout(30 * 1000);
        setAutoRequest(true);
        // The shared choose-course URL is used with every "8081" in it rewritten to "8087".
        setAbsoluteURI(ApiConfig.chooseCourseUrl.replace("8081","8087"));
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new FieldResponse("result");
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", subjectId));
        params.add(new BasicNameValuePair("course_id", courseId));
        params.add(new BasicNameValuePair("click_type", clickType));
        return params;
    }
}
