/*
 * Asks the app_tpk address for getAllCollectCourse with the user id and parses the reply as a
 * paged list of NetCourse items. The constructor fixes method code 2, auto-request and the
 * address, so the request needs nothing more before it is sent.
 */
package com.talsarel.school.modules.find.netcourse;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.NetCourse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.response.PagedListResponse;

public class GetAllCollectCourseRequest extends BaseHttpRequest {

    private String userId;


    public GetAllCollectCourseRequest(String userId) {
        super();
        this.userId = userId;
        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(SchoolApplication.VE_URL + "webservices/app_tpk.shtml");
    }

    @Override
    public BaseHttpResponse createResponse() {
        // The element class given to PagedListResponse decides what its items hold, so callers
        // read entries as NetCourse.
        return new PagedListResponse(NetCourse.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", userId));
        // The method value is the only field separating this call from the other app_tpk list
        // requests that send just the id.
        params.add(new BasicNameValuePair("method", "getAllCollectCourse"));
        return params;
    }
}
