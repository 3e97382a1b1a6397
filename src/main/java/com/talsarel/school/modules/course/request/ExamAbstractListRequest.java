/*
 * Asks ApiConfig.littleExamAbstrUrl for a paged list of StuExamAbstrListByCourseId entries,
 * filtered by course, section and the isAnswer flag. The constructor stores the four strings and
 * sets method, auto-request and URL. getPostParams then emits them in the order id, courseId,
 * isAnswer, sectionId.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.entitys.StuExamAbstrListByCourseId;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class ExamAbstractListRequest extends BaseHttpRequest {
    private String id;//sessionId

    private String courseId;//课程id

    /**
     * Kept as a String and sent verbatim, so the caller decides its textual form; the class gives
     * it no default or range.
     */
    private String isAnswer;

    private String sectionId;//章节id

    public ExamAbstractListRequest(String id, String courseId, String isAnswer, String sectionId) {
        this.id = id;

        this.courseId = courseId;

        this.isAnswer = isAnswer;

        this.sectionId = sectionId;

        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(ApiConfig.littleExamAbstrUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        // A paged list type reads the reply even though this request sends no page offset or size.
        return new PagedListResponse<StuExamAbstrListByCourseId>(StuExamAbstrListByCourseId.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("id", id));

        params.add(new BasicNameValuePair("courseId", courseId));

        params.add(new BasicNameValuePair("isAnswer", isAnswer));

        params.add(new BasicNameValuePair("sectionId", sectionId));

        return params;
    }

}
