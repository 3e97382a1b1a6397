/*
 * Collects an open course's fields and posts them to VE_URL plus saveOpenCourseInfoPath, expecting
 * a StatusInfoResponse. The fields are its ids, repeat pattern, dates, room, capacity, description
 * and teaching-time JSON. All preparation happens in the constructor: it maps the Chinese repeat
 * label to a weekLoop code, fixes endDate, and URL-encodes the three free-text fields in UTF-8.
 * getPostParams then only copies the prepared fields into form pairs. Unlike
 * OpenCourseScheduleRequest, it does not call setAutoRequest.
 */
package com.talsarel.school.teacher.home.opencourse2;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CreateOpenCourseRequest extends BaseHttpRequest {
	private String openCourseId;
	private String teacherId;
	private String dormId;
	private String weekLoop ;
	private String startDate;
	private String endDate;
	private String teachTimeJson;
	private String courseName;
	private final String lineSeparator="\r\n";
	private final String boundaryPrefix="--";
	private final String boundary="----WebKitFormBoundaryp1S7vQTfEe5JAKzH";
	private String dormName;
	private String peopleNum;
	private String courseDesc;
	
	public CreateOpenCourseRequest(String openCourseId, String teacherId, String courseName,String dormId,String dormName,String peopleNum,String weekLoopType,String startDate,String endDate,String teachTimeJson,String courseDesc) {
		
		// 上课安排：单次 "0"，每周 "1"，单周 "2"，双周 "3"；单次时结束日期取开始日期
        if (weekLoopType.equals("单次")) {
			weekLoop="0";
			
			// A single session ends on its start day, so the endDate argument is ignored in this
			// branch only.
			this.endDate=startDate;
		}else if (weekLoopType.equals("每周")) {
			weekLoop="1";
			
			this.endDate=endDate;
		}else if(weekLoopType.equals("单周")){
			weekLoop="2";
			this.endDate=endDate;
		}else if(weekLoopType.equals("双周")){
			weekLoop="3";
			
			this.endDate=endDate;
		}
		
		// For a label outside the four handled above, weekLoop and endDate are still null at this
		// point and are sent as null. A null label throws NullPointerException before reaching
		// here.
		this.openCourseId=openCourseId;
		this.teacherId=teacherId;
		this.dormId=dormId;
		this.peopleNum=peopleNum;

		try {
			// URLEncoder turns spaces into "+" and non-ASCII characters into %XX escapes of their
			// UTF-8 bytes, so "Art 1" becomes "Art+1". A null argument throws
			// NullPointerException, which this catch does not handle.
			this.courseName= URLEncoder.encode(courseName,"UTF-8");
			this.dormName=URLEncoder.encode(dormName,"UTF-8");
			this.courseDesc= URLEncoder.encode(courseDesc,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// startDate and teachTimeJson are stored exactly as given, and the JSON is neither parsed
		// nor checked.
		this.startDate=startDate;
		this.teachTimeJson=teachTimeJson;
		setMethod(2);
		setAbsoluteURI(SchoolApplication.VE_URL+ApiConfig.saveOpenCourseInfoPath);
	}
		
	@Override
	public BaseHttpResponse createResponse() {
		return new StatusInfoResponse();
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("openCourseId", openCourseId));
		nameValuePairs.add(new BasicNameValuePair("teacherId", teacherId));
		nameValuePairs.add(new BasicNameValuePair("dormId", dormId));
		nameValuePairs.add(new BasicNameValuePair("weekLoop", weekLoop));//周循环  1：每周 2：单周 3：双周 0：不循环
		nameValuePairs.add(new BasicNameValuePair("startDate", startDate));//开始时间
		nameValuePairs.add(new BasicNameValuePair("endDate", endDate));//结束时间
		nameValuePairs.add(new BasicNameValuePair("teachTimeJson", teachTimeJson));
		// courseName, dormName and courseDesc hold the encoded forms made in the constructor, not
		// the raw text.
		nameValuePairs.add(new BasicNameValuePair("courseName", courseName));
		nameValuePairs.add(new BasicNameValuePair("dormName", dormName));
		nameValuePairs.add(new BasicNameValuePair("peopleNum", peopleNum));
		nameValuePairs.add(new BasicNameValuePair("courseDesc", courseDesc));
		return nameValuePairs;
	}

}
