/*
 * Sends a user's opinion on a post to the fixed ApiConfig.zanAcademicUrl endpoint as three form
 * pairs and reads back a StatusInfoResponse, which carries a status rather than data. The
 * constructor stores the three values and sets method, auto-request and URL. getPostParams reads
 * those stored fields later, so the values are fixed once the object is built.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 点赞 点踩
 */
public class AcademicTypeRequest extends BaseHttpRequest {
    private String id;//用户ID

    private String academicId;//帖子id

    private String type;//意见类型

    public AcademicTypeRequest(String id, String academicId, String type) {
        this.id = id;

        this.academicId = academicId;

        this.type = type;

        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(ApiConfig.zanAcademicUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new StatusInfoResponse();
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("id", id));

        params.add(new BasicNameValuePair("academicId", academicId));

        // type is forwarded as given, and nothing limits it to particular values, so whatever
        // string the caller passes reaches the server.
        params.add(new BasicNameValuePair("type", type));

        return params;
    }
}
