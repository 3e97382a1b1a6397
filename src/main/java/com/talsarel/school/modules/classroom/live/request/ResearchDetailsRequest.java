/*
 * Describes a call to the getResearchInfoById method for one meeting and one user. The framework
 * reads this object's URL, post parameters and response type, and parses the reply as a list of
 * ResearchDetails.
 */
package com.talsarel.school.modules.classroom.live.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.ResearchDetails;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class ResearchDetailsRequest extends BaseHttpRequest {

    private String userId;
    private String meetingId;

    public ResearchDetailsRequest(String userId, String meetingId) {
        this.userId = userId;
        this.meetingId = meetingId;
        this.setMethod(1);
        this.setAutoRequest(true);
        // The method, meetingID and userID values go both into this query string and, through
        // getPostParams, into form parameters; the ids are appended to the URL exactly as given.
        this.setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.resourceUploadPath
                + "?method=getResearchInfoById&meetingID=" + this.meetingId + "&userID=" + this.userId);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new ListResponse<>(ResearchDetails.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> nameValuePair = new ArrayList<>();
        nameValuePair.add(new BasicNameValuePair("method", "getResearchInfoById"));
        nameValuePair.add(new BasicNameValuePair("meetingID", meetingId));
        nameValuePair.add(new BasicNameValuePair("userID", userId));
        return nameValuePair;
    }
}
