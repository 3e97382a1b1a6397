/*
 * Loads the latest sport data for one user and parses the reply as a single Pedometer object.
 */
package com.talsarel.school.modules.find.request;

import com.talsarel.school.entitys.Pedometer;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class PedometerRequest extends BaseHttpRequest {

    public PedometerRequest(String userId) {
        setMethod(1);
        // The user id is the only query parameter; with id 7, "?id=7" is appended to the
        // configured URL.
        setAbsoluteURI(ApiConfig.latestSportDataUrl + "?id=" + userId);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new ObjectResponse<Pedometer>(Pedometer.class);
    }
}
