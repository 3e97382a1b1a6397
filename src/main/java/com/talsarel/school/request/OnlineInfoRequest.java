/*
 * Asks the same onlineCoursePath service for the interaction details of one meeting through
 * method=getOnlineInfoById, and parses the reply as a single InteractionDetails object rather than
 * a list.
 */
package com.talsarel.school.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.classroom.lineofclass.bean.InteractionDetails;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class OnlineInfoRequest extends BaseHttpRequest {
	/**
	 * Takes meetingID first, then userID, and the query lists them in that order too.
	 */
	public OnlineInfoRequest(String meetingID,String userID) {
		super();
		String param = "";
		param = "?method=getOnlineInfoById"
				+ "&meetingID="+ meetingID
				+ "&userID="+ userID;
		setMethod(1);
		setAbsoluteURI(SchoolApplication.VE_URL+ ApiConfig.onlineCoursePath + param);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ObjectResponse<InteractionDetails>(InteractionDetails.class);
	}
}
