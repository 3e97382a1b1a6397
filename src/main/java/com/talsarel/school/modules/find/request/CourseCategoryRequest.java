/*
 * Asks the course-category URL for the list belonging to one id, sent as the only form field, and
 * has a ListResponse map the reply into SimpleItem entries. The id is fixed at construction, so
 * each different id needs a new request object.
 */
package com.talsarel.school.modules.find.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ListResponse;
import com.talsarel.school.entitys.SimpleItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseCategoryRequest extends BaseHttpRequest {
    
    private String id;
    
    public CourseCategoryRequest(String id) {
        this.id = id;
        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(ApiConfig.courseCategoryUrl);
    }
    
    @Override
    public BaseHttpResponse createResponse() {
        return new ListResponse<SimpleItem>(SimpleItem.class);
    }
    
    @Override
    public List<NameValuePair> getPostParams() {
        // Returns a fresh one-entry list on every call, for example [id=7] when the id is "7".
        List<NameValuePair> params = new ArrayList();
        params.add(new BasicNameValuePair("id", this.id));
        return params;
    }
}
