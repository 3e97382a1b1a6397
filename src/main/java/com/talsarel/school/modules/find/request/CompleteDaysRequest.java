package com.talsarel.school.modules.find.request;

import com.talsarel.school.api.ApiUrls;
import com.talsarel.school.api.response.PicUploadResponse;
import com.talsarel.school.entitys.Pedometer;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * Fetches completed days for one id, with id as the only query parameter.
 */
public class CompleteDaysRequest extends BaseHttpRequest {
    
    public CompleteDaysRequest(String id) {
        setMethod(1);
        setAbsoluteURI(ApiUrls.completeDaysUrl + "?id=" + id);
    }
    
    @Override
    public BaseHttpResponse createResponse() {
        // The reply payload is mapped to Pedometer.
        return new PicUploadResponse<Pedometer>(Pedometer.class);
    }
}
