/*
 * Sends a user id, net course id and type to the app_tpk address with method
 * chooseNetCourseCollect and reads the reply as a StatusInfoResponse. All values are fixed at
 * construction, and getPostParams builds a new parameter list on each call.
 */
package com.talsarel.school.modules.find.netcourse;

import com.talsarel.school.SchoolApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.response.StatusInfoResponse;

public class ChooseNetCourseCollectRequest extends BaseHttpRequest {

    private String userId;
    private String netCourseId;
    private String type;


    public ChooseNetCourseCollectRequest(String userId, String netCourseId, String type) {
        super();
        this.userId = userId;
        this.netCourseId = netCourseId;
        this.type = type;
        setMethod(2);
        setAutoRequest(true);
        // The address is joined from SchoolApplication.VE_URL when the request is built, not when
        // it is sent.
        setAbsoluteURI(SchoolApplication.VE_URL + "webservices/app_tpk.shtml");
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new StatusInfoResponse();
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", userId));
        params.add(new BasicNameValuePair("method", "chooseNetCourseCollect"));
        params.add(new BasicNameValuePair("netCourseId", netCourseId));
        // type is forwarded exactly as the caller passed it, with no check on its value.
        params.add(new BasicNameValuePair("type", type));
        return params;
    }
}
