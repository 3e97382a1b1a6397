/*
 * Fetches one page of course group messages using method code 1. Course, schedule and paging
 * values go in the query string, and the reply is parsed as a paged Message list.
 */
package com.talsarel.school.request;

import com.talsarel.school.entitys.Message;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class MessagePageRequest extends BaseHttpRequest {

	public MessagePageRequest(String uid, String courseId, String scheduledId, int pageOffset, int pageSize){
        setMethod(1);
        // The paging ints are written in decimal: pageOffset 20 and pageSize 10 end the URL with
        // &pageOffset=20&pageSize=10.
        setAbsoluteURI(ApiConfig.courseGroupMsgUrl+"?id="+uid+"&courseId="+courseId+"&courseSchedId="+scheduledId+"&pageOffset="+pageOffset+"&pageSize="+pageSize);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<Message>(Message.class);
	}

}
