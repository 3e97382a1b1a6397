/*
 * Requests one page of exam questions filtered by type, course and a search term, and sends every
 * filter as a form parameter rather than in the URI. The constructor stores the six values and
 * fixes method code 2 and ApiConfig.allQuestionsByUserUrl. getPostParams later turns the stored
 * fields into name/value pairs, and createResponse reads the reply as a paged list of
 * MyTest.QuestionList.
 */
package com.talsarel.school.teacher.exam.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.MyTest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class ExamQuestionPageByCourseRequest extends BaseHttpRequest {
    private String id;
    private int pageOffset;
    private int pageSize;
    private int type;
    private String searchName;
    private String courseId;

    public ExamQuestionPageByCourseRequest(String id, int pageOffset, int pageSize, int type, String courseId, String searchName) {
        this.id = id;
        this.pageOffset = pageOffset;
        this.pageSize = pageSize;
        this.type = type;
        this.searchName = searchName;
        this.courseId = courseId;

        setMethod(2);
        setAbsoluteURI(ApiConfig.allQuestionsByUserUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<MyTest.QuestionList>(MyTest.QuestionList.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        // 拼接Post参数对象(参数名 -> 参数值)
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // 按次序拼接参数

        params.add(new BasicNameValuePair("id", id));
        // Integers become decimal text, so a pageOffset of 20 is sent as "20".
        params.add(new BasicNameValuePair("pageOffset", pageOffset + ""));
        params.add(new BasicNameValuePair("pageSize", pageSize + ""));
        params.add(new BasicNameValuePair("type", type + ""));
        // searchName and courseId are added even when null; nothing filters out empty values here,
        // unlike SubjectPagedRequest.
        params.add(new BasicNameValuePair("searchName", searchName));
        params.add(new BasicNameValuePair("courseId", courseId));

        return params;
    }
}
