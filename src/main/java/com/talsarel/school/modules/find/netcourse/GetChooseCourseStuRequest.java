/*
 * Requests, for one net course, the list returned by getChooseCourseStu on the app_tpk address,
 * sending the user id and the course id. The reply is parsed into a paged list whose items are
 * NetCourseStudent rather than NetCourse.
 */
package com.talsarel.school.modules.find.netcourse;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.NetCourseStudent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.response.PagedListResponse;

public class GetChooseCourseStuRequest extends BaseHttpRequest {

    private String userId;
    private String netCourseId;


    public GetChooseCourseStuRequest(String userId, String netCourseId) {
        super();
        this.userId = userId;
        this.netCourseId = netCourseId;
        setMethod(2);
        setAutoRequest(true);
        // The address is joined from SchoolApplication.VE_URL here, so it is fixed for the life of
        // this request.
        setAbsoluteURI(SchoolApplication.VE_URL + "webservices/app_tpk.shtml");
    }

    @Override
    public BaseHttpResponse createResponse() {
        // The element class passed in sets the type of every parsed item, here NetCourseStudent.
        return new PagedListResponse(NetCourseStudent.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", userId));
        params.add(new BasicNameValuePair("method", "getChooseCourseStu"));
        // netCourseId is posted as given; it chooses which course's list the server returns.
        params.add(new BasicNameValuePair("netCourseId", netCourseId));

        return params;
    }
}
