package com.talsarel.school.modules.find.request;

import com.talsarel.school.entitys.Pedometer;
import com.talsarel.school.net.ApiUrls;
import com.talsarel.school.net.response.SingleObjectResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * Loads the Pedometer record for one user, passed as the query parameter "id".
 */
public class PedometerRequest extends BaseHttpRequest {

    public PedometerRequest(String userId) {
        setMethod(1);
        setAbsoluteURI(ApiUrls.pedometerUrl + "?id=" + userId);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new SingleObjectResponse<Pedometer>(Pedometer.class);
    }
}
