/*
 * Posts only the user id to ApiConfig.courseInfoByCollectUrl and parses the reply as a paged list
 * of Course items. Unlike the app_tpk requests, it adds no method parameter.
 */
package com.talsarel.school.modules.find.netcourse;

import com.talsarel.school.entitys.Course;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

public class GetCourseByIdRequest extends BaseHttpRequest {

    private String userId;


    public GetCourseByIdRequest(String userId) {
        super();
        this.userId = userId;
        setMethod(2);
        setAutoRequest(true);
        // The address comes straight from ApiConfig rather than from SchoolApplication.VE_URL.
        setAbsoluteURI(ApiConfig.courseInfoByCollectUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        // Course is the element class, so the parsed items are Course objects and not NetCourse.
        return new PagedListResponse(Course.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The id is the only posted field; the address set in the constructor is all that
        // distinguishes this call.
        params.add(new BasicNameValuePair("id", userId));
        return params;
    }
}
