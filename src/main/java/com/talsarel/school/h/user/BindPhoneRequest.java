/*
 * Looks up friends from a phone book. The user id and a phone string are kept in fields, sent as
 * id and phoneStr pairs by getPostParams, and the reply is parsed as a paged list of User entries.
 */
package com.talsarel.school.h.user;

import com.talsarel.school.entitys.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

/***
 * 通过通讯录查询好友
 */

public class BindPhoneRequest extends BaseHttpRequest {

    private String userId;
    private String phone;

    public BindPhoneRequest(String userId, String phone) {
        this.userId = userId;
        this.phone = phone;
        setMethod(2);
        setAbsoluteURI(ApiConfig.searchPhoneBookUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<>(User.class);
    }

    /**
     * Both pairs are always added with no null or empty check, so a null phone is passed to the
     * pair as is.
     */
    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", userId));
        params.add(new BasicNameValuePair("phoneStr", phone));

        return params;
    }
}
