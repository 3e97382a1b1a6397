/*
 * Fetches course group messages by time from courseGroupMsgByTimeUrl using method code 1. The
 * reply type matches MessagePageRequest: a paged Message list.
 */
package com.talsarel.school.request;

import com.talsarel.school.entitys.Message;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class MessageSinceRequest extends BaseHttpRequest {

	public MessageSinceRequest(String uid, String courseId, String scheduledId, String time){
        setMethod(1);
        // time is appended unchanged, so the caller must already format it the way the endpoint
        // expects.
        setAbsoluteURI(ApiConfig.courseGroupMsgByTimeUrl+"?id="+uid+"&courseId="+courseId+"&courseSchedId="+scheduledId+"&time="+time);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<Message>(Message.class);
	}

}
