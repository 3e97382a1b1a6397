/*
 * Posts an item id and a resource id to the URL in ApiConfig.deleteEvaluateResUrl. The reply is
 * read as a StatusInfoResponse, so only status information comes back.
 */
package com.talsarel.school.teacher.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class ResourceDetailRequest extends BaseHttpRequest{



    private String itemId;
    private String resourceId;

    public ResourceDetailRequest(String itemId,String resId){
        super();
        this.itemId = itemId;
        this.resourceId = resId;
        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(ApiConfig.deleteEvaluateResUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new StatusInfoResponse();
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", itemId));
        // The constructor argument resId is stored as resourceId and is sent under the short name
        // "resId".
        params.add(new BasicNameValuePair("resId", resourceId));
        return params;
    }
}
