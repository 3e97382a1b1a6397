/*
 * Fetches a paged list of Course entries for one id. It posts that id as the only form field and
 * parses the reply with a PagedListResponse bound to Course.
 */
package com.talsarel.school.modules.find.request;

import com.talsarel.school.entitys.Course;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseRequest extends BaseHttpRequest {
    private String courseId;

    public CourseRequest(String id) {
        this.courseId = id;
        setMethod(2);
        setAutoRequest(true);
        // String.replace returns a new string, so only this request gets the "8081" to "8087"
        // rewrite and ApiConfig.courseRegisteredUrl itself stays unchanged.
        setAbsoluteURI(ApiConfig.courseRegisteredUrl.replace("8081","8087"));
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<Course>(Course.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", courseId));
        return params;
    }
}
