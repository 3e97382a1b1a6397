/*
 * Asks the liveHomeTypePath service under VE_URL about one timetable entry, and passes the reply
 * to a StatusInfoResponse.
 */
package com.talsarel.school.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class TimeTableRequest extends BaseHttpRequest {
	private String timeTableId;

	public TimeTableRequest(String timeTableId) {
		super();
		this.timeTableId = timeTableId;
		setMethod(2);
		setAutoRequest(true);
		// timeTableId is joined straight onto the path with a leading "&", not "?", and the
		// request uses method code 2 with no form fields.
		setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.liveHomeTypePath + "&timeTableId="+ this.timeTableId);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new StatusInfoResponse();
	}

}
