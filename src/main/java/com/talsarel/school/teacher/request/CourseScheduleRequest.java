/*
 * Asks the URL in ApiConfig.evaluateListByIdUrl for the Evaluation records of one course schedule.
 * It sends the item id as "id" and the schedule id as "courseSchedId". The reply is read as a
 * PagedListResponse, yet no offset or page size is sent.
 */
package com.talsarel.school.teacher.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.Evaluation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseScheduleRequest extends BaseHttpRequest {

    private String itemId;
    private String courseSchedId;

    public CourseScheduleRequest(String itemId, String courseSchedId) {
        super();
        this.itemId = itemId;
        this.courseSchedId = courseSchedId;
        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(ApiConfig.evaluateListByIdUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<>(Evaluation.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Values are passed through as given. A null id becomes a pair with a null value rather
        // than being dropped.
        params.add(new BasicNameValuePair("id", itemId));
        params.add(new BasicNameValuePair("courseSchedId", courseSchedId));
        return params;
    }

}
