/*
 * Posts an id and a course id with paging values to ApiConfig.courseSignInfoUrl. The reply is
 * parsed as a paged list of AttendanceRecord, one page per request.
 */
package com.talsarel.school.teacher.net.course.schedule;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.AttendanceRecord;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class ScheduleStudentsRequest extends BaseHttpRequest {

	private String id;
	private String courseId;
	/**
	 * Paging values are stored as ints and turned into text only when the parameters are built. No
	 * range check is made, so a negative offset or a zero size is sent unchanged.
	 */
	private int pageOffset;
	private int pageSize;


	public ScheduleStudentsRequest(String id, String courseId, int pageOffset,
			int pageSize) {
		super();
		this.id = id;
		this.courseId = courseId;
		this.pageOffset = pageOffset;
		this.pageSize = pageSize;
		
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.courseSignInfoUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<AttendanceRecord>(AttendanceRecord.class);
	}


	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("id",id));
		nameValuePairs.add(new BasicNameValuePair("courseId",courseId));
		// Concatenating with an empty string gives the decimal text. For example, offset 40 and
		// size 20 become "40" and "20".
		nameValuePairs.add(new BasicNameValuePair("pageOffset",pageOffset + ""));
		nameValuePairs.add(new BasicNameValuePair("pageSize",pageSize + ""));

		return nameValuePairs;
	}

}
