/*
 * Posts a record id and a mini-course id to the URL in ApiConfig.delMiniCourseUrl and expects a
 * StatusInfoResponse. The constructor stores both ids and configures method code 2 and
 * auto-request, and getPostParams turns them into form fields.
 */
package com.talsarel.school.teacher.minicourse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class MiniCourseInfoRequest extends BaseHttpRequest {
	private String recordId;
	private String miniCourseId;
	
	public MiniCourseInfoRequest(String recordId,String miniCourseId) {
		this.recordId=recordId;
		this.miniCourseId=miniCourseId;
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.delMiniCourseUrl);
	}
		
	@Override
	public BaseHttpResponse createResponse() {
		return new StatusInfoResponse();
	}



	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// recordId goes out as "id", the same field name the other requests here use for their
		// record id.
		nameValuePairs.add(new BasicNameValuePair("id", recordId));
		nameValuePairs.add(new BasicNameValuePair("miniCourseId", miniCourseId));
		return nameValuePairs;
	}

}
