/*
 * Same shape as StudentCourseRequest but with a single id field. It targets ApiConfig.myCourseUrl,
 * parses the reply as a paged list of TeacherCourse, and posts id as its only form pair.
 */
package com.talsarel.school.request2;

import com.talsarel.school.entitys.TeacherCourse;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class TeacherCourseRequest extends BaseHttpRequest {
    private String id;

    public TeacherCourseRequest(String id) {
        this.id = id;
        this.setMethod(2);
        // The URI is read from ApiConfig when the request is built, so later reassignment of that
        // field does not change an existing request.
        this.setAbsoluteURI(ApiConfig.myCourseUrl);
    }
    //响应
    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<TeacherCourse>(TeacherCourse.class);
    }
    //请求参数
    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        return params;
    }
}
