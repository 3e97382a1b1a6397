/*
 * Requests the count data of one section for a given user from ApiConfig.sectionCountDataUrl and
 * reads the reply as a single CourseDetailsNums object. The constructor stores both ids, and
 * getPostParams later emits them as camelCase userId and sectionId pairs, in that order. Neither
 * id is checked for null or empty.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.entitys.CourseDetailsNums;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseDetailsNumsRequest extends BaseHttpRequest {
    private String userId;

    private String sectionId;

    public CourseDetailsNumsRequest(String userId, String sectionId) {
        this.userId = userId;

        this.sectionId = sectionId;

        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(ApiConfig.sectionCountDataUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        // The class literal tells ObjectResponse which entity type this reply maps to.
        return new ObjectResponse<CourseDetailsNums>(CourseDetailsNums.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("userId", userId));

        params.add(new BasicNameValuePair("sectionId", sectionId));

        return params;
    }

}
