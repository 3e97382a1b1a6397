/*
 * Sends id and courseNoteId as form parameters to the note praise URL and expects a reply with no
 * payload, which EmptyResponse handles.
 */
package com.talsarel.school.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseNoteRequest extends BaseHttpRequest{

	private String id;
	private String courseNoteId;
	
	public CourseNoteRequest( String id, String courseNoteId) {
		super();
		this.id = id;
		this.courseNoteId = courseNoteId;

		setMethod(2);
		setAbsoluteURI(ApiConfig.addNotePraiseUrl);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new EmptyResponse();
	}

	@Override
	public List<NameValuePair> getPostParams() {
		// Each call builds a new list, with id first and courseNoteId second.
		List<NameValuePair> qparams = new ArrayList<NameValuePair>();
		
		qparams.add(new BasicNameValuePair("id", id));
		qparams.add(new BasicNameValuePair("courseNoteId", courseNoteId));
		
		return qparams;
	}
	
	
}
