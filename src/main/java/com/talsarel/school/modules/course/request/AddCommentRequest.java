/*
 * Posts a comment on an academic item: the record id, academic id and comment text go to the
 * comment endpoint in ApiConfig, and the reply is read as an ObjectResponse typed to
 * LessonComment.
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

/**
 * 课程学习-课程-某一章课的-发表评论
 */
public class AddCommentRequest extends BaseHttpRequest
{
	private String targetId = null;
	private String academicId = null;
	private String content = null;
	
	/**
	 * Nothing here validates the text, so an empty or null comment is still posted as is.
	 */
	public AddCommentRequest(String targetId, String academicId, String content)
	{
		super();
		this.targetId = targetId;
		this.academicId = academicId;
		this.content = content;
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.commentAcademicUrl);
	}

	@Override
	public BaseHttpResponse createResponse()
	{
		// Passing LessonComment.class types the reply as a single comment object rather than a
		// plain status.
		return new ObjectResponse<LessonComment>(LessonComment.class);
	}
	
	@Override
	public List<NameValuePair> getPostParams()
	{
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("id", targetId));
		list.add(new BasicNameValuePair("academicId", academicId));
		// The text goes under the key "content", after the two ids.
		list.add(new BasicNameValuePair("content", content));
		return list;
	}

}
