/*
 * Reports to ApiConfig.studentFinishQuickResponseUrl that a session has finished one quick
 * response, sending the session id and the quick response id, and reads back only a status.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 学生完成快速应答
 */
public class QuickResponseRequest extends BaseHttpRequest {
    private String id;//sessionid

    private String quickResponseId;// 快速应答id

    public QuickResponseRequest(String id, String quickResponseId) {
        this.id = id;
        this.quickResponseId = quickResponseId;

        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(ApiConfig.studentFinishQuickResponseUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new StatusInfoResponse();
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("id", id));
        // Both values are sent as given; an empty or null id is not caught here and reaches the
        // request unchanged.
        params.add(new BasicNameValuePair("quickResponseId", quickResponseId));

        return params;
    }

}
