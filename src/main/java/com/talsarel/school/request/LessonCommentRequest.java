/*
 * Posts a comment on a course note as the form parameters id, courseNoteId and content, and parses
 * the reply into one LessonComment. The values are held in fields from construction until
 * getPostParams hands them out.
 */
package com.talsarel.school.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.entitys.LessonComment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class LessonCommentRequest extends BaseHttpRequest{

	private String id;
	private String courseNoteId;
	private String content;
	
	public LessonCommentRequest( String id, String courseNoteId, String content) {
		super();
		this.id = id;
		this.courseNoteId = courseNoteId;
		this.content = content;

		setMethod(2);
		setAbsoluteURI(ApiConfig.addCourseNoteCommentUrl);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new ObjectResponse<LessonComment>(LessonComment.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		// Each call builds a new list in the order id, courseNoteId, content.
		List<NameValuePair> qparams = new ArrayList<NameValuePair>();
		
		qparams.add(new BasicNameValuePair("id", id));
		qparams.add(new BasicNameValuePair("courseNoteId", courseNoteId));
		qparams.add(new BasicNameValuePair("content", content));
		
		return qparams;
	}
	
	
}
