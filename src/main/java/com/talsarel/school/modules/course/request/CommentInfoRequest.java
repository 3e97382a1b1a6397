/*
 * Sends three ids (record, academic item and comment) to the academic comment-delete endpoint and
 * reads the reply as a StatusInfoResponse; it differs from AcademicInfoRequest only by the extra
 * commentId and the URL.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 课程学习-课程-某一章课的-删除评论
 */
public class CommentInfoRequest extends BaseHttpRequest
{
	private String targetId = null;
	private String academicId = null;
	private String commentId = null;
	
	/**
	 * All three parameters are Strings, so swapping academicId and commentId still compiles but
	 * sends each value under the wrong key.
	 */
	public CommentInfoRequest(String targetId, String academicId, String commentId)
	{
		super();
		this.targetId = targetId;
		this.academicId = academicId;
		this.commentId = commentId;
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.commentAcademicDeleteUrl);
	}

	@Override
	public BaseHttpResponse createResponse()
	{
		return new StatusInfoResponse();
	}
	
	@Override
	public List<NameValuePair> getPostParams()
	{
		// The key strings are fixed here, so renaming the fields does not change what the server
		// receives.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("id", targetId));
		list.add(new BasicNameValuePair("academicId", academicId));
		list.add(new BasicNameValuePair("commentId", commentId));
		return list;
	}

}
