/*
 * Fetches the video resources of one section for a user from ApiConfig.courseResBySectionIdUrl and
 * reads the reply as a PagedListResponse of CourseVideo items. It sends the same userId and
 * sectionId pairs as CourseDetailsNumsRequest, but to a different URL and with a list response, so
 * the two classes cannot stand in for each other. No paging keys are sent, unlike YuXiPageRequest.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.entitys.gaojiao.CourseVideo;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 课程视频列表
 */
public class CourseVideoRequest2 extends BaseHttpRequest {
    private String userId;

    private String sectionId;

    public CourseVideoRequest2(String userId, String sectionId) {
        this.userId = userId;

        this.sectionId = sectionId;

        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(ApiConfig.courseResBySectionIdUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<CourseVideo>(CourseVideo.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("userId", userId));

        params.add(new BasicNameValuePair("sectionId", sectionId));

        return params;
    }

}
