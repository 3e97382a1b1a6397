/*
 * Builds the call that records a score for a net course on behalf of a user. The constructor
 * stores the three values and fixes request method code 2, auto-request and the address;
 * getPostParams sends them with method addNetCourseComment, and createResponse supplies the
 * StatusInfoResponse that parses the reply.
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

public class AddNetCourseCommentRequest extends BaseHttpRequest {

    private String userId;
    private String netCourseId;
    private String score;


    public AddNetCourseCommentRequest(String userId, String netCourseId, String score) {
        super();
        this.userId = userId;
        this.netCourseId = netCourseId;
        this.score = score;
        setMethod(2);
        setAutoRequest(true);
        // The address is concatenated once here, so a later change to SchoolApplication.VE_URL
        // does not affect a request already built.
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
        // The app_tpk address serves several operations, and this method value picks the one for
        // this request.
        params.add(new BasicNameValuePair("method", "addNetCourseComment"));
        params.add(new BasicNameValuePair("netCourseId", netCourseId));
        params.add(new BasicNameValuePair("score", score));
        return params;
    }
}
