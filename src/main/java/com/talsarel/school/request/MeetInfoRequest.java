/*
 * Fetches meeting info for one timetable entry from tencentMeetingUrl using method code 1, parsed
 * as a paged TXMeetInfo list.
 */
package com.talsarel.school.request;

import com.talsarel.school.entitys.gaojiao.TXMeetInfo;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class MeetInfoRequest extends BaseHttpRequest {

	public MeetInfoRequest(String timeTableId){
        setMethod(1);
        // The id is the only query parameter: t5 gives ?timeTableId=t5.
        setAbsoluteURI(ApiConfig.tencentMeetingUrl+"?timeTableId="+timeTableId);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<TXMeetInfo>(TXMeetInfo.class);
	}

}
