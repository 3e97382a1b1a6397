/*
 * Sends a record id, a course schedule id and a student number to the URL in
 * ApiConfig.teacherSendQuickResponseUrl and expects a StatusInfoResponse. The constructor stores
 * the three values and configures the request, and getPostParams turns them into form fields.
 */
package com.talsarel.school.teacher.home;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseSchedStudentRequest extends BaseHttpRequest {
	private String recordId;
	private String courseSchedId;
	private String stuNum;
	
	/**
	 * Values are stored without checks, so null or empty strings reach the form unchanged.
	 */
	public CourseSchedStudentRequest(String recordId,String courseSchedId,String stuNum) {
		this.recordId=recordId;
		this.courseSchedId=courseSchedId;
		this.stuNum=stuNum;
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.teacherSendQuickResponseUrl);
	}
		
	@Override
	public BaseHttpResponse createResponse() {
		return new StatusInfoResponse();
	}



	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// recordId is sent as "id", while courseSchedId and stuNum keep their own names.
		nameValuePairs.add(new BasicNameValuePair("id", recordId));
		nameValuePairs.add(new BasicNameValuePair("courseSchedId", courseSchedId));
		nameValuePairs.add(new BasicNameValuePair("stuNum", stuNum));
		return nameValuePairs;
	}

}
