/*
 * Builds a request that carries the id in the query string of the complete-days URL and has an
 * ObjectResponse parse the reply into a single Pedometer object.
 */
package com.talsarel.school.modules.find.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.entitys.Pedometer;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CompleteDaysRequest extends BaseHttpRequest {
    
    public CompleteDaysRequest(String id) {
        setMethod(1);
        // For an id of "42" the target becomes completeDaysUrl followed by "?id=42".
        setAbsoluteURI(ApiConfig.completeDaysUrl + "?id=" + id);
    }
    
    @Override
    public BaseHttpResponse createResponse() {
        return new ObjectResponse<Pedometer>(Pedometer.class);
    }
}
