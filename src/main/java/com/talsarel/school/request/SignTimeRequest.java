/*
 * Fetches a user's sign times for one date string through the query string and parses the reply as
 * a paged list of SignTime items.
 */
package com.talsarel.school.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.entitys.gaojiao.SignTime;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class SignTimeRequest extends BaseHttpRequest{

	public SignTimeRequest( String id, String dateStr) {
		super();
		
		setMethod(1);
		// Both values are appended as given, with no URL escaping.
		String uri = ApiConfig.stuSignTimeUrl + "?id="+id+"&dateStr=" + dateStr;
		setAbsoluteURI(uri);
	
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<SignTime>(SignTime.class);
	}

}
