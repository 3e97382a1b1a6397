/*
 * Fetches evaluation activities as a paged list of EvaluationActivity from the eval-manage path
 * under SchoolApplication.VE_URL. Unlike most requests here, it uses snake_case field names and
 * adds a fixed "method" field. UpdateEvalDateRequest posts to the same URL with a different method
 * value, so that field is what tells the two calls apart.
 */
package com.talsarel.school.teacher.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.EvaluationActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class EvalManageRequest extends BaseHttpRequest {

    private String userId;
    private String courseId;
    private String classId;
    private String teacherId;
    private String yearBeginDate;

    public EvalManageRequest(String userId, String courseId, String classId,
                             String teacherId, String yearBeginDate) {
        super();

        this.userId = userId;
        this.courseId = courseId;
        this.classId = classId;
        this.teacherId = teacherId;
        this.yearBeginDate = yearBeginDate;

        setMethod(2);
        setAutoRequest(true);
        // The URL string is built once, at construction. A later change to VE_URL does not reach a
        // request that already exists.
        setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.evalManageAppPath);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<>(EvaluationActivity.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", userId));
        params.add(new BasicNameValuePair("course_id", courseId));
        // teacher_id is added before class_id, although the constructor takes classId before
        // teacherId. Both are plain Strings, so swapping them at a call site would not be caught
        // by the compiler.
        params.add(new BasicNameValuePair("teacher_id", teacherId));
        params.add(new BasicNameValuePair("class_id", classId));
        params.add(new BasicNameValuePair("year_begin_date", yearBeginDate));
        // This fixed value is what separates this call from the "updateEvalDate" call on the same
        // URL.
        params.add(new BasicNameValuePair("method", "getMyCreateEvalManage"));
        return params;
    }

}
