/*
 * Posts a user id, course id and type to an address derived from ApiConfig.chooseCourseCollectUrl
 * and reads the reply as a StatusInfoResponse. Unlike the app_tpk requests, it adds no method
 * parameter, so the address alone tells this call apart.
 */
package com.talsarel.school.modules.find.netcourse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

public class CourseRecordRequest extends BaseHttpRequest {

    private String userId;
    private String courseId;
    private String type;


    public CourseRecordRequest(String userId, String courseId, String type) {
        super();
        this.userId = userId;
        this.courseId = courseId;
        this.type = type;
        setMethod(2);
        setAutoRequest(true);
        // String.replace changes every occurrence of "8081" to "8087"; if the configured address
        // contains none, the request goes to chooseCourseCollectUrl unchanged.
        setAbsoluteURI(ApiConfig.chooseCourseCollectUrl.replace("8081", "8087"));
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new StatusInfoResponse();
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", userId));
        // The parameter name here is course_id, not the netCourseId used by the app_tpk requests.
        params.add(new BasicNameValuePair("course_id", courseId));
        params.add(new BasicNameValuePair("type", type));
        return params;
    }
}
