/*
 * Asks for business data for a user id and type with auto-request on, and parses the reply as a
 * plain String rather than an entity. The constructor fixes method code 2 and the URL.
 * getPostParams sends uid, utype and businessType.
 */
package com.talsarel.school.h.score;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class GetBusinessListRequest extends BaseHttpRequest {
    private String uid;//用户id
    private String utype;//用户类型
    private String businessType = "0";

    public GetBusinessListRequest(String uid, String utype, String businessType) {
        this.uid = uid;
        this.utype = utype;
        // The argument replaces the "0" default, so the value sent is whatever the caller passes,
        // null included.
        this.businessType = businessType;
        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(ApiConfig.duibaUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new ObjectResponse<String>(String.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("utype", utype));
        // The pairs go in the order uid, utype, businessType.
        params.add(new BasicNameValuePair("businessType", businessType));
        return params;
    }
}
