/*
 * Builds a POST request that records how long a user listened to a lesson, sending the timetable,
 * course, type, listen time and info id as form fields. The URL joins the application base URL
 * with the listen-record path, and the reply is read as a StatusInfoResponse.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 记录听课时间
 * 
 */

public class ListenRecordRequest extends BaseHttpRequest{
	/**
	 * user id
	 */
	private String userId;

	/**
	 * 课表id
	 */
	private String timetableId;
	
	
	/**
	 * Passed through unchanged as the "type" field.
	 */
	private String type;
	/**
	 * 时间
	 */
	private int listenTime;
	private String infoId;
	/**
	 * 课程id
	 */
	private String courseId;
	
	public ListenRecordRequest(String userId,String timetableId,String type,int listenTime,String infoId,String courseId){
		this.userId=userId;
		this.timetableId=timetableId;
		this.type=type;
		this.listenTime=listenTime;
		this.infoId=infoId;
		this.courseId=courseId;
		
		this.setMethod(2);
		// Marks the request for the framework's automatic sending; what that changes is decided in
		// BaseHttpRequest.
		this.setAutoRequest(true);
		// Base URL plus path, e.g. a base ending in "/" followed by the configured record path.
		this.setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.tqaListenRecordPath);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new StatusInfoResponse();
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A fixed "method" field names the server operation, so this request always performs the
		// insert.
		params.add(new BasicNameValuePair("method","insertListenRecord"));
		params.add(new BasicNameValuePair("userId",userId));
		params.add(new BasicNameValuePair("timetableId",timetableId));
		// The course id is sent under the key "cId", not "courseId".
		params.add(new BasicNameValuePair("cId",courseId));
		params.add(new BasicNameValuePair("type",type));
		// The int listen time is turned into its decimal string, e.g. 90 becomes "90".
		params.add(new BasicNameValuePair("listenTime",listenTime+""));
		params.add(new BasicNameValuePair("infoId",infoId));
		return params;
	}

	
	
}
