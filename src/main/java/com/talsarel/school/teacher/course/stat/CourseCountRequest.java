/*
 * Builds a POST request that sends a course id, a user id and a count number to the barrage list
 * URL and reads a paged list of StudentComment. The URL comes straight from ApiConfig, without the
 * bigDataIp prefix that the data requests use.
 */
package com.talsarel.school.teacher.course.stat;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.StudentComment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseCountRequest extends BaseHttpRequest {

    private String courseId;
    private String userId;
    private String countNum;

    /**
     * The constructor takes userId first, but the body sends courseId first. All three arguments
     * are Strings, so a mistake in argument order compiles without error.
     */
    public CourseCountRequest(String userId, String courseId, String countNum) {
        this.courseId = courseId;
        this.userId = userId;
        this.countNum = countNum;
        // 2 = POST
        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(ApiConfig.barrageListUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<StudentComment>(StudentComment.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("courseId", courseId));
        nameValuePairs.add(new BasicNameValuePair("userId", userId));
        // countNum is a String that is sent unchanged, so any number formatting has to be done by
        // the caller.
        nameValuePairs.add(new BasicNameValuePair("countNum", countNum));
        return nameValuePairs;
    }
}
