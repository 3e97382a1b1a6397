/*
 * Sends a proposed open-course schedule to VE_URL plus checkOpenCourseInfoPath and expects a
 * StatusInfoResponse. The schedule holds course, teacher and room ids, a repeat code, a date range
 * and the teaching-time JSON. The constructor maps the Chinese repeat label to a weekLoop code the
 * same way CreateOpenCourseRequest does, and getPostParams sends the stored values unchanged.
 * Unlike that class, nothing here is URL-encoded.
 */
package com.talsarel.school.teacher.home.opencourse2;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class OpenCourseScheduleRequest extends BaseHttpRequest {
	private String openCourseId;
	private String teacherId;
	private String dormId;
	private String weekLoop ;
	private String startDate;
	private String endDate;
	private String teachTimeJson;
	
	public OpenCourseScheduleRequest(String openCourseId, String teacherId, String dormId,String weekLoopType,String startDate,String endDate,String teachTimeJson) {
		// 排课方式：单次 "0"，每周 "1"，单周 "2"，双周 "3"；单次时结束日期取开始日期
        if (weekLoopType.equals("单次")) {
			weekLoop="0";
			
			// One-off schedules reuse startDate as endDate, so the endDate argument only matters
			// for the three repeating labels.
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
		
		// With an unrecognised label, the branches above set nothing, so weekLoop and endDate go
		// out as null. A null label throws NullPointerException before this point.
		this.openCourseId=openCourseId;
		this.teacherId=teacherId;
		this.dormId=dormId;
		this.startDate=startDate;
		this.teachTimeJson=teachTimeJson;
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(SchoolApplication.VE_URL+ApiConfig.checkOpenCourseInfoPath);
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
		// weekLoop is one of "0" to "3" when the label matched, and null otherwise.
		nameValuePairs.add(new BasicNameValuePair("weekLoop", weekLoop));
		nameValuePairs.add(new BasicNameValuePair("startDate", startDate));//开始时间
		nameValuePairs.add(new BasicNameValuePair("endDate", endDate));//结束时间
		nameValuePairs.add(new BasicNameValuePair("teachTimeJson", teachTimeJson));
		return nameValuePairs;
	}

}
