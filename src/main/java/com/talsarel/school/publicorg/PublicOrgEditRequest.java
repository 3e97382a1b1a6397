/*
 * Posts an organization's id, name, description and an optional picture URL to
 * ApiConfig.createPublicOrgUrl with method code 2, and expects an EmptyResponse. The constructor
 * holds the values in fields until getPostParams builds the form pairs.
 */
package com.talsarel.school.publicorg;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * Description：组织更新请求
 */

public class PublicOrgEditRequest extends BaseHttpRequest {

    private String id;
    private String name;
    private String description;
    private String picUrl;

    public PublicOrgEditRequest(String id, String name, String description, String picUrl) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.picUrl = picUrl;
        setMethod(2);
        setAbsoluteURI(ApiConfig.createPublicOrgUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new EmptyResponse();
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("description", description));
        // picUrl is the only optional pair: null or "" leaves the key out instead of sending an
        // empty value, so the list holds three or four pairs.
        if (picUrl != null && !picUrl.equals(""))
            params.add(new BasicNameValuePair("picUrl", picUrl));
        return params;
    }

}
