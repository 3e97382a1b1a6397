/*
 * Posts an organization's id, name, description and publicOrgId to ApiConfig.updatePublicOrgUrl
 * with method code 2, expecting an EmptyResponse. The constructor only stores the values, and
 * getPostParams converts them into four form pairs in a fixed order.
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
 * Description：添加修改公共组织
 */

public class PublicOrgAddRequest extends BaseHttpRequest {

    private String id;
    private String name;
    private String description;
    private String publicOrgId;

    /**
     * The second argument is publicOrgId and the third is name, which differs from the field
     * order, so callers must follow this signature.
     */
    public PublicOrgAddRequest(String id, String publicOrgId, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.publicOrgId = publicOrgId;
        setMethod(2);
        setAbsoluteURI(ApiConfig.updatePublicOrgUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new EmptyResponse();
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Every field is sent even when null or empty; unlike PublicOrgEditRequest, no pair is
        // skipped.
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("description", description));
        params.add(new BasicNameValuePair("publicOrgId", publicOrgId));
        return params;
    }

}
