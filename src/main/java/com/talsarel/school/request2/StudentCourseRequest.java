/*
 * Builds one HTTP request to ApiConfig.myCourseSignDetailUrl. The constructor fixes the method
 * code and endpoint, and the two overrides supply the response parser and the form fields. The
 * reply is parsed as a paged list of Student, and the posted fields are id and courseId.
 */
package com.talsarel.school.request2;

import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class StudentCourseRequest extends BaseHttpRequest {
    private String id;
    private String courseId;

    public StudentCourseRequest(String id, String courseId) {
        this.id = id;
        this.courseId = courseId;
        // Method code 2 goes to the base class as is; TeacherCourseRequest passes the same value.
        this.setMethod(2);
        this.setAbsoluteURI(ApiConfig.myCourseSignDetailUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<Student>(Student.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("courseId", courseId));
        return params;
    }
}
