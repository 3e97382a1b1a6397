/*
 * Asks ApiConfig.socketInfoByCourseUrl for the socket connection details of one course, sending id
 * and courseId, and reads them into a single SocketInfo object. This class opens no connection
 * itself; it only retrieves the details.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.entitys.SocketInfo;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 获取课程Socket连接信息
 */
public class SocketInfoRequest extends BaseHttpRequest {

    private String id;
    private String courseId;

    public SocketInfoRequest(String id, String courseId) {
        this.id = id;
        this.courseId = courseId;

        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(ApiConfig.socketInfoByCourseUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new ObjectResponse<SocketInfo>(SocketInfo.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("id", this.id));
        // Keys here are camelCase, unlike the snake_case keys of CourseClassInfoRequest, so each
        // class must match its own endpoint's spelling.
        params.add(new BasicNameValuePair("courseId", this.courseId));

        return params;
    }
}
