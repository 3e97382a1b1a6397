/*
 * Posts a user id, course id and skmdId to a timetable detail path and parses the reply as a paged
 * list of CalendarTableData.
 */
package com.talsarel.school.teacher.net.course;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.CalendarTableData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseCalendarRequest extends BaseHttpRequest{

	private String userId, courseId, skmdId;
	
	public CourseCalendarRequest(String userId, String courseId, String skmdId) {
		this.userId = userId;
		this.courseId = courseId;
		this.skmdId = skmdId;
		setMethod(2);
		setAutoRequest(true);
		
		// Unlike most requests here, the URL is the SchoolApplication.VE_URL base joined to a path
		// from ApiConfig. Changing that base therefore moves this request too.
		setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.myTimeTableDetailAltPath);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<CalendarTableData>(CalendarTableData.class);
	}
	
	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> arguments = new ArrayList<NameValuePair>();
		// A fixed method parameter goes first. The three ids follow in the same order they were
		// passed to the constructor.
		arguments.add(new BasicNameValuePair("method", "getJxrlaction"));
		arguments.add(new BasicNameValuePair("userId", userId));
		arguments.add(new BasicNameValuePair("courseId", courseId));
		arguments.add(new BasicNameValuePair("skmdId", skmdId));
		return arguments;
	}
	
}
