/*
 * Deletes a course note by posting the user id and note id to deleteCourseNoteUrl. It follows the
 * shape of CourseNoteCommentRequest, but its reply is an EmptyResponse rather than a
 * StatusInfoResponse, so the two give callers different response classes.
 */
package com.talsarel.school.request;

import java.util.ArrayList;
import java.util.List;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseNoteRequest2 extends BaseHttpRequest {

	private String userId;
	private String courseNoteId;
	
	public CourseNoteRequest2(String userId, String courseNoteId) {
		this.userId = userId;
		this.courseNoteId = courseNoteId;
        setMethod(2);
        setAbsoluteURI(ApiConfig.deleteCourseNoteUrl);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new EmptyResponse();
	}

	@Override
	public List<NameValuePair> getPostParams() {
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        // The user id goes out under the key id, the same key CourseNoteCommentRequest uses.
        paramList.add(new BasicNameValuePair("id", userId));
        paramList.add(new BasicNameValuePair("courseNoteId", courseNoteId));
		return paramList;
	}

}
