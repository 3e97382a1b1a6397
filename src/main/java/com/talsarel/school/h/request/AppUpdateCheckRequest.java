/*
 * Asks the URL in ApiConfig.appVersionUrl about updates for one school, using method code 1. The
 * query string carries the school code plus three fixed type codes, and the reply is parsed by
 * AppUpdateResponse.
 */
package com.talsarel.school.h.request;

import com.talsarel.school.net.ApiConfig;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class AppUpdateCheckRequest extends BaseHttpRequest {

    private final int appType = 3;
    private final int systemType = 1;
    private final int machineType = 1;
    private String schoolCode;

    public AppUpdateCheckRequest(String schoolCode) {
        super();
        this.schoolCode = schoolCode;
        setMethod(1);
        // The auto-request flag is set only here among the requests in this package.
        setAutoRequest(true);
        // The three final fields are compile-time constants, so their values are in place when the
        // URL is built.
        String url = ApiConfig.appVersionUrl + "?schoolCode="+this.schoolCode+"&appType="+appType+"&systemType="+systemType+"&machineType="+machineType;
        setAbsoluteURI(url);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new AppUpdateResponse();
    }
}
