/*
 * Fetches one week of course schedule for a user and parses it as a paged
 * GetTeacherCourseSchedWeek list.
 */
package com.talsarel.school.request;

import com.talsarel.school.entitys.GetTeacherCourseSchedWeek;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class TeacherWeekScheduleRequest extends BaseHttpRequest {

	public TeacherWeekScheduleRequest(String uid, String day, int requestType){
		// requestType 1 picks the student URL and 2 the teacher URL, both with the same id and
		// dateStr query. Other values set no URI, and no method code is set here.
		if(requestType==1){
			setAbsoluteURI(ApiConfig.stuCourseSchedWeekUrl+"?id="+uid+"&dateStr="+day);
		}else if(requestType==2){
			setAbsoluteURI(ApiConfig.teacherCourseSchedWeekUrl+"?id="+uid+"&dateStr="+day);
		}
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<GetTeacherCourseSchedWeek>(GetTeacherCourseSchedWeek.class);
	}

	
}
