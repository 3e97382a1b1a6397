/*
 * Posts a stuJoinCourse call for one user and course to joinCoursePath under
 * SchoolApplication.VE_URL and reads back a StatusInfoResponse.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 加入课程
 */
public class JoinCourseRequest extends BaseHttpRequest {
    private String cId;//课程ID
    private String userId;//用户id

    public JoinCourseRequest(String userId, String cId) {
        this.cId = cId;
        this.userId = userId;

        // setAutoRequest is not called here, so this request keeps whatever auto-request setting
        // BaseHttpRequest starts with, unlike most requests in this package.
        setMethod(2);
        setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.joinCoursePath);
    }

    @Override
    public BaseHttpResponse createResponse() {

        return new StatusInfoResponse();
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The pairs go out in the order userId, cId, method, the reverse of
        // InsertOpenCourseRequest, where method comes first.
        params.add(new BasicNameValuePair("userId", this.userId));
        params.add(new BasicNameValuePair("cId", this.cId));
        params.add(new BasicNameValuePair("method", "stuJoinCourse"));// 方法名称，写死
        return params;
    }
}
