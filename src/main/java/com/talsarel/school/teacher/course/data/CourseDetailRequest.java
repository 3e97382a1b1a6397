/*
 * Builds a POST request that sends one course id to the course video info path on the bigDataIp
 * host and reads the reply as VideoStats. The constructor stores the id and fixes the method, the
 * auto-request flag and the full URI. The two overrides then supply the reply object and the form
 * body.
 */
package com.talsarel.school.teacher.course.data;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.entitys.VideoStats;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseDetailRequest extends BaseHttpRequest {

    private String courseId;

    public CourseDetailRequest(String courseId) {
        this.courseId = courseId;
        // 2 = POST
        setMethod(2);
        setAutoRequest(true);
        // The host and path are joined by plain concatenation when the request is constructed, so
        // changing bigDataIp afterwards does not affect a request that already exists.
        setAbsoluteURI(SchoolApplication.bigDataIp + ApiConfig.courseVideoInfoToApiPath);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new ObjectResponse<VideoStats>(VideoStats.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The id goes into the pair exactly as given, and a null id is carried through as a null
        // value. A new list is built on every call.
        nameValuePairs.add(new BasicNameValuePair("courseId", courseId));
        return nameValuePairs;
    }
}
