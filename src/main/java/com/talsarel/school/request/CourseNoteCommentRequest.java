/*
 * Deletes a course note comment by posting the user id and comment id to
 * deleteCourseNoteCommentUrl, and reads the reply as a status response. Unlike BlackDataRequest it
 * does not call setAutoRequest.
 */
package com.talsarel.school.request;

import java.util.ArrayList;
import java.util.List;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseNoteCommentRequest extends BaseHttpRequest {

	private String userId;
	private String commentId;
	
	/**
	 * Neither id is checked, so null or empty values reach the form unchanged.
	 */
	public CourseNoteCommentRequest(String userId, String commentId) {
		this.userId = userId;
		this.commentId = commentId;
        setMethod(2);
        setAbsoluteURI(ApiConfig.deleteCourseNoteCommentUrl);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new StatusInfoResponse();
	}

	@Override
	public List<NameValuePair> getPostParams() {
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("id", userId));
        paramList.add(new BasicNameValuePair("courseNoteCommentId", commentId));
		return paramList;
	}

}
