/*
 * Posts an exam definition to ApiConfig.createUpdateExamUrl and reads back only a status reply.
 * The definition covers counts, scores, time, name, question lists, and the exam and course it
 * belongs to. Every value is carried as a String, so the caller formats numbers and question lists
 * beforehand, and no arithmetic or check happens here. The constructor fixes method code 2 and the
 * URI, and getPostParams is the one place where the stored fields become form pairs.
 */
package com.talsarel.school.teacher.exam.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class SaveExamRequest extends BaseHttpRequest {
    private String id;
    private String radioNum;
    private String radioScore;
    private String multiNum;
    private String multiScore;
    private String totalScore;
    private String examTime;
    private String examName;
    /**
     * radioQuestions and multiQuestions are each a single string, and whatever packing of several
     * questions the caller chose is passed through unchanged.
     */
    private String radioQuestions;
    private String multiQuestions;
    private String examId;
    private String courseId;
    public SaveExamRequest(String id, String radioNum, String radioScore,
                           String multiNum, String multiScore, String totalScore,
                           String examTime, String examName, String radioQuestions,
                           String multiQuestions, String examId, String courseId) {
        this.id = id;
        this.radioNum = radioNum;
        this.radioScore = radioScore;
        this.multiNum = multiNum;
        this.multiScore = multiScore;
        this.totalScore = totalScore;
        this.examTime = examTime;
        this.examName = examName;
        this.radioQuestions = radioQuestions;
        this.multiQuestions = multiQuestions;
        this.examId = examId;
        this.courseId = courseId;

        setMethod(2);
        setAbsoluteURI(ApiConfig.createUpdateExamUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        // The reply is a StatusInfoResponse, not the saved exam.
        return new StatusInfoResponse();
    }

    @Override
    public List<NameValuePair> getPostParams() {
        // 拼接Post参数对象(参数名 -> 参数值)
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // 按次序拼接参数
        params.add(new BasicNameValuePair("id", id));
        // Every one of the twelve fields is added whether it is null or not, in the same order as
        // the fields are declared.
        params.add(new BasicNameValuePair("radioNum", radioNum));
        params.add(new BasicNameValuePair("radioScore", radioScore));
        params.add(new BasicNameValuePair("multiNum", multiNum));
        params.add(new BasicNameValuePair("multiScore", multiScore));
        params.add(new BasicNameValuePair("totalScore", totalScore));
        params.add(new BasicNameValuePair("examTime", examTime));
        params.add(new BasicNameValuePair("examName", examName));
        params.add(new BasicNameValuePair("radioQuestions", radioQuestions));
        params.add(new BasicNameValuePair("multiQuestions", multiQuestions));
        params.add(new BasicNameValuePair("examId", examId));
        params.add(new BasicNameValuePair("courseId", courseId));
        return params;
    }
}
