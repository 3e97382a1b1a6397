/*
 * Builds a POST request that sends a user id and a course id to the barrage count URL and reads a
 * StatusInfoResponse. The URL comes directly from ApiConfig, and the body holds the two ids in a
 * fixed order.
 */
package com.talsarel.school.teacher.course.stat;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class UserCourseRequest extends BaseHttpRequest {

    private String userId;
    private String courseId;

    public UserCourseRequest(String userId, String courseId) {
        this.userId = userId;
        this.courseId = courseId;
        // 2 = POST
        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(ApiConfig.barrageCountUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        // Unlike the other requests, the reply object is created without an entity class.
        return new StatusInfoResponse();
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("userId", userId));
        // The body order is userId then courseId, matching the order of the constructor arguments.
        nameValuePairs.add(new BasicNameValuePair("courseId", courseId));
        return nameValuePairs;
    }
}
