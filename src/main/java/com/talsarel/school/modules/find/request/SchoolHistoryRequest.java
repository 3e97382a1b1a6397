/*
 * Fetches the school-history list for one id, sent as the only form field, and has a ListResponse
 * map the reply into Course entries. Because the id is set once in the constructor, asking for
 * another id needs a new request object.
 */
package com.talsarel.school.modules.find.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ListResponse;
import com.talsarel.school.entitys.Course;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class SchoolHistoryRequest extends BaseHttpRequest {
    
    private String id;
    
    public SchoolHistoryRequest(String id) {
        this.id = id;
        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(ApiConfig.schoolHistoryUrl);
    }
    
    @Override
    public BaseHttpResponse createResponse() {
        return new ListResponse<Course>(Course.class);
    }
    
    @Override
    public List<NameValuePair> getPostParams() {
        // Builds a new list on every call, so the body always holds just the stored id.
        List<NameValuePair> params = new ArrayList();
        params.add(new BasicNameValuePair("id", this.id));
        return params;
    }
}
