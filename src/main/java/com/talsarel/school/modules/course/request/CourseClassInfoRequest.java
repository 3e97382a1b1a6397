/*
 * Builds a request to ApiConfig.courseStudyingInfoUrl that identifies one course class by seven
 * strings and reads back a single CourseDetailsNums object. CourseDetailsNumsRequest asks for the
 * same entity type by section. The constructor only stores values and sets method, auto-request
 * and URL, and getPostParams turns the fields into snake_case form keys.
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

public class CourseClassInfoRequest extends BaseHttpRequest {
    private String id;

    private String courseId;

    private String classId;

    private String courseNum;

    private String teacherId;

    private String userId;

    private String yearBeginDate;

    /**
     * The argument order is id, courseId, courseNum, classId, which is not the field order, so a
     * caller who swaps the third and fourth strings sends class and course number under each
     * other's keys with no error.
     */
    public CourseClassInfoRequest(String id, String courseId, String courseNum, String classId, String teacherId, String userId, String yearBeginDate) {
        this.id = id;

        this.courseId = courseId;

        this.classId = classId;

        this.courseNum = courseNum;

        this.teacherId = teacherId;

        this.userId = userId;

        this.yearBeginDate = yearBeginDate;

        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(ApiConfig.courseStudyingInfoUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new ObjectResponse<CourseDetailsNums>(CourseDetailsNums.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("id", id));

        params.add(new BasicNameValuePair("course_id", courseId));

        params.add(new BasicNameValuePair("course_num", courseNum));

        params.add(new BasicNameValuePair("class_id", classId));

        params.add(new BasicNameValuePair("teacher_id", teacherId));

        params.add(new BasicNameValuePair("user_id", userId));

        // yearBeginDate is passed through as text; no date is parsed or formatted here.
        params.add(new BasicNameValuePair("year_begin_date", yearBeginDate));

        return params;
    }

}
