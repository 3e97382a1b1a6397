/*
 * Sends a student id and a video id to updateVideoCutStatusPath as form fields, and passes the
 * reply to an EmptyResponse with no entity class.
 */
package com.talsarel.school.request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

public class StudentVideoRequest extends BaseHttpRequest {
	private String stuId,videoId;
	
	public StudentVideoRequest(String stuId,String videoId) {
		super();
		this.stuId = stuId;
		this.videoId = videoId;
		setMethod(2);
		setAbsoluteURI(ApiConfig.updateVideoCutStatusPath);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new EmptyResponse();
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<NameValuePair> getPostParams() {
		// The form carries just these two fields, stuId then videoId, taken from the values stored
		// by the constructor.
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
        formparams.add(new BasicNameValuePair("stuId", stuId));
        formparams.add(new BasicNameValuePair("videoId", videoId));
		return formparams;
	}

	
}
