/*
 * Posts to a path under SchoolApplication.VE_URL, where a method form field picks the operation;
 * here that field is always stuInsertOpenCourse, sent with the user and course ids. The reply is
 * read as a StatusInfoResponse, so callers get a status rather than data.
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

public class InsertOpenCourseRequest extends BaseHttpRequest {
    private String userId;

    private String cId;

    public InsertOpenCourseRequest(String userId, String cId) {
        this.userId = userId;

        this.cId = cId;

        setMethod(2);
        setAutoRequest(true);
        // The URL is built once, when the object is constructed, from the value VE_URL holds at
        // that moment; a later change to VE_URL does not reach a request that already exists.
        setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.openCourseAppAltPath);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new StatusInfoResponse();
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("method", "stuInsertOpenCourse"));
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("cId", cId));

        return params;
    }

}
