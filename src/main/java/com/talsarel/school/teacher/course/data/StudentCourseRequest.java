/*
 * Builds a POST request that sends a course id and a student id to the study info path on the
 * bigDataIp host and reads the reply as StudentReport. The constructor stores both ids, and
 * getPostParams sends them in a fixed order.
 */
package com.talsarel.school.teacher.course.data;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.entitys.StudentReport;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class StudentCourseRequest extends BaseHttpRequest {

    private String courseId;
    private String stuId;

    /**
     * The argument order is course id, then student id. Both are Strings, so swapping them
     * compiles without error but sends each value under the wrong name.
     */
    public StudentCourseRequest(String courseId, String stuId) {
        this.courseId = courseId;
        this.stuId = stuId;
        // 2 = POST
        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(SchoolApplication.bigDataIp + ApiConfig.studyInfoToApiPath);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new ObjectResponse<StudentReport>(StudentReport.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("courseId", courseId));
        // The body always holds exactly two pairs, courseId then stuId, with values passed through
        // unchanged.
        nameValuePairs.add(new BasicNameValuePair("stuId", stuId));
        return nameValuePairs;
    }
}
