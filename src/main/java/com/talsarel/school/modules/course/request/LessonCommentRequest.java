/*
 * Posts a comment on a course entry to ApiConfig.addCoursePreviewWorkCommentUrl as three
 * name/value parameters, and reads back a single LessonComment through ObjectResponse.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.entitys.LessonComment;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class LessonCommentRequest extends BaseHttpRequest {
	private String recordId;
	private String courseEntryId;
	private String content;

	/**
	 * couEntId is stored as courseEntryId. The content is passed as given, and its encoding is
	 * left to the framework's parameter handling.
	 */
	public LessonCommentRequest(String id, String couEntId,String content) {
		super();
		this.recordId=id;
		this.courseEntryId=couEntId;
		this.content=content;
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.addCoursePreviewWorkCommentUrl);
	}

	public BaseHttpResponse createResponse() {
		return new ObjectResponse<LessonComment>(LessonComment.class);
	}
	
	@Override
	public List<NameValuePair> getPostParams() {
		// Parameters go out in the order id, courseEntryId, content. Null values are still added
		// as pairs.
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();  
		postParams.add(new BasicNameValuePair("id",recordId));
		postParams.add(new BasicNameValuePair("courseEntryId",courseEntryId));
		postParams.add(new BasicNameValuePair("content",content)); 
		return postParams;
	}
}
