/*
 * Builds a POST request that sends a course id and a search time to the user login info path on
 * the bigDataIp host and reads a SignStatistics reply. Both values are stored by the constructor
 * and sent later by getPostParams.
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

public class CourseSearchRequest extends BaseHttpRequest {

    private String courseId;
    /**
     * The search time is kept as a String and is sent unchanged, because nothing in this class
     * parses or formats it.
     */
    private String searchTime;

    public CourseSearchRequest(String courseId, String searchTime) {
        this.courseId = courseId;
        this.searchTime = searchTime;
        // 2 = POST
        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(SchoolApplication.bigDataIp + ApiConfig.userLoginInfoToApiPath);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new ObjectResponse<SignStatistics>(SignStatistics.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("courseId", courseId));
        // Pairs are sent in this order: courseId first, then searchTime, each with its value as
        // given.
        nameValuePairs.add(new BasicNameValuePair("searchTime", searchTime));
        return nameValuePairs;
    }
}
