/*
 * Fetches week timetable detail for a user by posting to myTimeTableDetailPath under VE_URL, and
 * parses the reply as a paged AllWeekData list. The service method name travels as the form field
 * method=getWeekaction, alongside userId and type, rather than in the query string.
 */
package com.talsarel.school.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.AllWeekData;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class WeekDataRequest extends BaseHttpRequest {

	private String userId;
	private String type;
	
	
	public WeekDataRequest(String userId, String type) {
		this.userId = userId;
		this.type = type;
		setMethod(2);
		setAutoRequest(true);
		// VE_URL is read once, here, so it must be set before construction.
		setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.myTimeTableDetailPath);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<AllWeekData>(AllWeekData.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        // This field selects the server-side action; without it, the form carries only userId and
        // type.
        paramList.add(new BasicNameValuePair("method", "getWeekaction"));
        paramList.add(new BasicNameValuePair("userId", userId));
        paramList.add(new BasicNameValuePair("type", type));
		return paramList;
	}

}
