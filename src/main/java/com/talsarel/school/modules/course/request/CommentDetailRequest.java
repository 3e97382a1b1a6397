/*
 * Sends a record id and a comment id to the preview-work comment endpoint held in
 * delCoursePreviewWorkCommentUrl, reading the reply as an ObjectResponse typed to String rather
 * than a StatusInfoResponse.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 微课作业-删除评论
 */
public class CommentDetailRequest extends BaseHttpRequest
{
	private String targetId = null;
	private String commentId = null;
	
	/**
	 * Both ids are stored as given and are read only when getPostParams builds the form.
	 */
	public CommentDetailRequest(String targetId, String commentId)
	{
		super();
		this.targetId = targetId;
		this.commentId = commentId;
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.delCoursePreviewWorkCommentUrl);
	}

	@Override
	public BaseHttpResponse createResponse()
	{
		return new ObjectResponse<String>(String.class);
	}
	
	@Override
	public List<NameValuePair> getPostParams()
	{
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The comment id goes under "commentId", beside the record id under "id".
		list.add(new BasicNameValuePair("id", targetId));
		list.add(new BasicNameValuePair("commentId", commentId));
		return list;
	}

}
