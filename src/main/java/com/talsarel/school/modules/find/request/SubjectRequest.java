/*
 * Fetches a paged list of Subject entries for one id. It follows the same path as CourseRequest:
 * the constructor stores the id and sets the method, auto-request flag and URL, getPostParams
 * posts the id under "id", and createResponse binds PagedListResponse to Subject.
 */
package com.talsarel.school.modules.find.request;

import com.talsarel.school.entitys.Subject;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class SubjectRequest extends BaseHttpRequest {
    private String subjectId;

    public SubjectRequest(String id) {
        this.subjectId = id;
        setMethod(2);
        setAutoRequest(true);
        // The configured subject list URL gets the same "8081" to "8087" rewrite as the course
        // requests.
        setAbsoluteURI(ApiConfig.subjectListUrl.replace("8081","8087"));
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<Subject>(Subject.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", subjectId));
        return params;
    }
}
