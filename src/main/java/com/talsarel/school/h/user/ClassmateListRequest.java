/*
 * Fetches the classmate list for one user. The id is stored at construction and posted as the
 * single id pair by getPostParams. The reply is parsed as a paged list of Classmate entries.
 */
package com.talsarel.school.h.user;

import com.talsarel.school.entitys.gaojiao.Classmate;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

/**
 * 我的同学
 *
 */
public class ClassmateListRequest extends BaseHttpRequest {

    private String userId;

    public ClassmateListRequest(String userId) {
        this.userId = userId;

        setMethod(2);
        setAbsoluteURI(ApiConfig.classmateStudentUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<>(Classmate.class);
    }

    /**
     * Returns a fresh one-element list on each call; this request sends no paging values.
     */
    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", userId));

        return params;
    }
}
