/*
 * Builds a POST request that sends a course id to the study data path on the bigDataIp host,
 * optionally with four percentage weights, and reads a ScoreSummary reply. The constructor stores
 * all five values, and getPostParams chooses at send time whether the weights go out.
 */
package com.talsarel.school.teacher.course.data;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.entitys.ScoreSummary;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseWeightRequest extends BaseHttpRequest {

    private String courseId;
    /**
     * The four percentages are plain ints with no range check here. Any value other than -1 in
     * signPercent is sent as it stands.
     */
    private int signPercent;
    private int questionPercent;
    private int examPercent;
    private int workPercent;

    public CourseWeightRequest(String courseId, int signPercent, int questionPercent,
                               int examPercent, int workPercent) {
        this.courseId = courseId;
        this.signPercent = signPercent;
        this.questionPercent = questionPercent;
        this.examPercent = examPercent;
        this.workPercent = workPercent;
        // 2 = POST
        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(SchoolApplication.bigDataIp + ApiConfig.studyDataToApiPath);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new ObjectResponse<ScoreSummary>(ScoreSummary.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("courseId", courseId));
        // a sign percent of -1 means no custom weights are sent
        if (signPercent != -1) {
            // Each int becomes its decimal string through concatenation with an empty string, so
            // 20 becomes "20" and a negative value such as -5 becomes "-5".
            nameValuePairs.add(new BasicNameValuePair("signPercent", signPercent + ""));
            nameValuePairs.add(new BasicNameValuePair("questionPercent", questionPercent + ""));
            nameValuePairs.add(new BasicNameValuePair("examPercent", examPercent + ""));
            nameValuePairs.add(new BasicNameValuePair("workPercent", workPercent + ""));
        }
        return nameValuePairs;
    }
}
