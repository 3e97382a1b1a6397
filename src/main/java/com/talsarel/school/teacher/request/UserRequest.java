/*
 * Loads a paged list of TempletRecord entries for one user from the evaluation template path under
 * SchoolApplication.VE_URL. The only form field it sends is user_id.
 */
package com.talsarel.school.teacher.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.TempletRecord;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class UserRequest extends BaseHttpRequest{

    private String userId;

    public UserRequest(String userId){
        super();
        this.userId = userId;
        setMethod(2);
        setAutoRequest(true);
        // The URL is joined once, at construction, like the other VE_URL-based requests in this
        // package.
        setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.evalTempletPath);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<>(TempletRecord.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Unlike the requests on the eval-manage path, no "method" field is sent here.
        params.add(new BasicNameValuePair("user_id", userId));
        return params;
    }
}
