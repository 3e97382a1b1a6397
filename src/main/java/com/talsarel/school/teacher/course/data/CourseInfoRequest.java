/*
 * Builds a POST request that sends one course id to the user sign info path on the bigDataIp host
 * and types the reply as SignStatistics. The constructor fixes the method and the URI, and the
 * overrides give the reply object and a one-pair form body.
 */
package com.talsarel.school.teacher.course.data;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.entitys.SignStatistics;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseInfoRequest extends BaseHttpRequest {

    private String courseId;

    public CourseInfoRequest(String courseId) {
        this.courseId = courseId;
        // 2 = POST
        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(SchoolApplication.bigDataIp + ApiConfig.userSignInfoToApiPath);
    }

    @Override
    public BaseHttpResponse createResponse() {
        // Each call returns a new ObjectResponse bound to SignStatistics.class, so no reply object
        // is shared between calls. CourseSearchRequest and CourseStudentsRequest use the same
        // reply type.
        return new ObjectResponse<SignStatistics>(SignStatistics.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("courseId", courseId));
        return nameValuePairs;
    }
}
