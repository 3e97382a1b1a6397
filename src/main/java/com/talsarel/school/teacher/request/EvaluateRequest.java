/*
 * Loads one Evaluate object for a given user within one course schedule of a record, posting the
 * three ids to ApiConfig.evaluateByUserIdUrl. createResponse returns an ObjectResponse, so the
 * reply is parsed as a single object rather than a paged list.
 */
package com.talsarel.school.teacher.request;

import com.talsarel.school.entitys.gaojiao.Evaluate;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * @Description: 获取评论信息
 */
public class EvaluateRequest extends BaseHttpRequest{

    private String recordId;
    private String courseSchedId;    //课程安排id
    private String userId;    //用户id (userId)

    public EvaluateRequest(String recordId, String courseSchedId, String userId){
        super();
        this.recordId = recordId;
        this.courseSchedId = courseSchedId;
        this.userId = userId;

        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(ApiConfig.evaluateByUserIdUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new ObjectResponse<>(Evaluate.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // recordId travels under the generic name "id", the same name the other evaluate requests
        // in this package use for their item id.
        params.add(new BasicNameValuePair("id", recordId));
        params.add(new BasicNameValuePair("courseSchedId", courseSchedId));
        params.add(new BasicNameValuePair("userId", userId));
        return params;
    }
}
