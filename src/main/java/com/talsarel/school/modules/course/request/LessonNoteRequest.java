/*
 * Builds a POST request for one page of lesson notes, sending the note id, paging values, course
 * id and section id as form fields to the course note URL. The framework creates the response
 * through createResponse, which parses a paged list of LessonNote items, and sends the fields from
 * getPostParams.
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
 * 听课笔记
 * 
 */

public class LessonNoteRequest extends BaseHttpRequest{
	/**
	 * id
	 */
	private String noteId;

	/**
	 * 页码
	 */
	private String pageOffset;
	/**
	 * 一页大小
	 */
	private String pageSize;
	/**
	 * 课程 id
	 */
	private String courseId;
	
	/**
	 * Sent as the "sectionId" field, like the course id.
	 */
	private String sectionId;
	
	public LessonNoteRequest(String noteId,String pageOffset,String pageSize,String courseId,String sectionId){
		this.noteId=noteId;
		this.pageOffset=pageOffset;
		this.pageSize=pageSize;
		this.courseId=courseId;
		this.sectionId=sectionId;

		// The method code and target URL are fixed in the constructor, so each instance is ready
		// to send as soon as it is built.
		this.setMethod(2);
		this.setAbsoluteURI(ApiConfig.courseNoteDiscussByCourseIdUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		// Response items are parsed as LessonNote, one PagedListResponse per request.
		return new PagedListResponse<LessonNote>(LessonNote.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The note id goes out under the key "id"; paging values are sent as the caller's strings,
		// unchanged.
		params.add(new BasicNameValuePair("id",noteId));
		params.add(new BasicNameValuePair("pageOffset",pageOffset));
		params.add(new BasicNameValuePair("pageSize",pageSize));
		params.add(new BasicNameValuePair("courseId",courseId));
		params.add(new BasicNameValuePair("sectionId",sectionId));
		return params;
	}

	
	
}
