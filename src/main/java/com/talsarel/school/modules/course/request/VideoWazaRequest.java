/*
 * Calls the getVideoWaza method of the webservice path under SchoolApplication.VE_URL for one room
 * and reads the result as a paged list of BuildCourseLiveUrl. The room id is the only value the
 * caller supplies; the method name is fixed in getPostParams.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.BuildCourseLiveUrl;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class VideoWazaRequest extends BaseHttpRequest {
    private String roomId;

    public VideoWazaRequest(String roomId) {
        this.roomId = roomId;

        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.tpkWebservicePath);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<BuildCourseLiveUrl>(BuildCourseLiveUrl.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("method", "getVideoWaza"));
        // The key is room_id in snake_case, next to the camelCase method key, so both spellings
        // must be kept exactly as written.
        params.add(new BasicNameValuePair("room_id", this.roomId));

        return params;
    }

}
