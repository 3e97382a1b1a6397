/*
 * Asks the sign status URL for a user's status on one course schedule, with both ids in the query
 * string, and reads the reply with StatusInfoResponse.
 */
package com.talsarel.school.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseScheduleRequest extends BaseHttpRequest {

	public CourseScheduleRequest(String id, String courseSchedId) {
		super();
		
		setMethod(1);
		// Values are appended as given, with no URL escaping: id "7" and courseSchedId "12" give
		// "?id=7&courseSchedId=12".
		String uri = ApiConfig.signStatusByUserUrl + "?id="+id+"&courseSchedId="+courseSchedId;
		setAbsoluteURI(uri);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new StatusInfoResponse();
	}

}
