/*
 * Builds a POST request that sends a course id, a student id and a type to the wrong answer path
 * on the bigDataIp host and reads a WrongAnswerStats reply. The constructor stores the three
 * Strings, and getPostParams sends them.
 */
package com.talsarel.school.teacher.course.data;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.entitys.WrongAnswerStats;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class StudentScoreRequest extends BaseHttpRequest {

    private String stuId;
    private String type;
    private String courseId;

    /**
     * The constructor takes courseId first, although the fields are assigned in a different order.
     * All three arguments are Strings, so a caller who passes them in field order still compiles
     * but sends mismatched values.
     */
    public StudentScoreRequest(String courseId, String stuId, String type) {
        this.stuId = stuId;
        this.type = type;
        this.courseId = courseId;
        // 2 = POST
        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(SchoolApplication.bigDataIp + ApiConfig.wrongAnswerToApiPath);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new ObjectResponse<WrongAnswerStats>(WrongAnswerStats.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("courseId", courseId));
        nameValuePairs.add(new BasicNameValuePair("stuId", stuId));
        // The type value is sent exactly as given, because this class neither checks it nor maps
        // it.
        nameValuePairs.add(new BasicNameValuePair("type", type));
        return nameValuePairs;
    }
}
