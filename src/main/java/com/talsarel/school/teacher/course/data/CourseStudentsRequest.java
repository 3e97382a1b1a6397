/*
 * Builds a POST request that sends one course id to the course question info path on the bigDataIp
 * host. The reply is read as SignStatistics, and the form body holds only the course id.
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

public class CourseStudentsRequest extends BaseHttpRequest {

    private String courseId;

    public CourseStudentsRequest(String courseId) {
        this.courseId = courseId;
        // 2 = POST
        setMethod(2);
        setAutoRequest(true);
        // The URI is fixed here, when the request is constructed, from bigDataIp and the question
        // info path. No later call changes it.
        setAbsoluteURI(SchoolApplication.bigDataIp + ApiConfig.courseQuestionInfoToApiPath);
    }

    @Override
    public BaseHttpResponse createResponse() {
        // The reply type is SignStatistics, the same type that CourseInfoRequest and
        // CourseSearchRequest use.
        return new ObjectResponse<SignStatistics>(SignStatistics.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("courseId", courseId));
        return nameValuePairs;
    }
}
