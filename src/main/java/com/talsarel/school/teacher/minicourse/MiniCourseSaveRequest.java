/*
 * Posts a record id, a mini-course id, a visibility flag, kmId, a course id and a gkPerson id and
 * name to the URL in ApiConfig.shareMiniCourseUrl, expecting a StatusInfoResponse. The constructor
 * stores the values unchanged. getPostParams maps them to form field names, several of which
 * differ from the Java names.
 */
package com.talsarel.school.teacher.minicourse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class MiniCourseSaveRequest extends BaseHttpRequest {
	private String recordId;
	private String miniCourseId;
	private String isPublic;
	private String kmId;
	private String courseId;
	private String gkPersonId;
	private String gkPersonName;
	
	/**
	 * All seven parameters are Strings in a fixed order, so swapping two still compiles and sends
	 * each value under the other's field.
	 */
	public MiniCourseSaveRequest(String recordId,String miniCourseId,String isPublic,String kmId,String courseId,String gkPersonId,String gkPersonName) {
		this.recordId=recordId;
		this.miniCourseId=miniCourseId;
		this.isPublic=isPublic;
		this.kmId=kmId;
		this.courseId=courseId;
		this.gkPersonId=gkPersonId;
		this.gkPersonName=gkPersonName;
		
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.shareMiniCourseUrl);
	}
		
	@Override
	public BaseHttpResponse createResponse() {
		return new StatusInfoResponse();
	}



	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("id", recordId));
		nameValuePairs.add(new BasicNameValuePair("miniCourseId", miniCourseId));
		nameValuePairs.add(new BasicNameValuePair("isPublic", isPublic));
		nameValuePairs.add(new BasicNameValuePair("kmId", kmId));
		// courseId is sent as "cId", and the two gkPerson values use the snake_case keys
		// "gk_person_id" and "gk_person_name". The request carries these keys, not the Java names.
		nameValuePairs.add(new BasicNameValuePair("cId", courseId));
		nameValuePairs.add(new BasicNameValuePair("gk_person_id", gkPersonId));
		nameValuePairs.add(new BasicNameValuePair("gk_person_name", gkPersonName));
	
		return nameValuePairs;
	}

}
