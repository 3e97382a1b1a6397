/*
 * Fetches one page of lesson notes. The record id, paging values, course id, lesson type and
 * section id are posted to the course-note endpoint, and the reply is read as a PagedListResponse
 * of LessonNote. Unlike most requests in this package, it does not call setAutoRequest.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.entitys.LessonNote;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 获取各人的听课笔记
 */
public class LessonNoteListRequest extends BaseHttpRequest
{
	private String targetId = null;
	private String pageOffset = null;
	private String pageSize = null;
	private String courseId = null;
	private String lessonType = null;
	private String sectionId = null;
	
	/**
	 * Paging values arrive as strings and are posted unparsed; this class does no number or range
	 * check on pageOffset or pageSize.
	 */
	public LessonNoteListRequest(String targetId, String pageOffset, String pageSize, String courseId, String lessonType, String sectionId)
	{
		super();
		this.targetId = targetId;
		this.pageOffset = pageOffset;
		this.pageSize = pageSize;
		this.courseId = courseId;
		this.lessonType = lessonType;
		this.sectionId = sectionId;
		setMethod(2);
		setAbsoluteURI(ApiConfig.courseNoteByCourseIdUrl);
	}

	@Override
	public BaseHttpResponse createResponse()
	{
		return new PagedListResponse<LessonNote>(LessonNote.class);
	}
	
	@Override
	public List<NameValuePair> getPostParams()
	{
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("id", targetId));
		list.add(new BasicNameValuePair("pageOffset", pageOffset));
		list.add(new BasicNameValuePair("pageSize", pageSize));
		list.add(new BasicNameValuePair("courseId", courseId));
		// lessonType is sent under the key "type", not "lessonType".
		list.add(new BasicNameValuePair("type", lessonType));
		list.add(new BasicNameValuePair("sectionId", sectionId));
		return list;
	}

}
