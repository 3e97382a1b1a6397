/*
 * Requests one person's lesson schedule for a date, with type choosing the endpoint, and parses
 * the reply as a paged list of Lesson.
 */
package com.talsarel.school.request;

import com.talsarel.school.entitys.Lesson;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class LessonRequest extends BaseHttpRequest {
	public LessonRequest(int type,
			String id,// 老师ID/学生ID
			String dateStr
	) {
		String param = "";
		param = "?id=" + id + "&dateStr=" + dateStr;
		setMethod(1);
		// type 1 uses stuCourseSchedUrl and type 2 uses teacherCourseSchedUrl, both with the same
		// id and dateStr query.
		if (type == 1)
			setAbsoluteURI(ApiConfig.stuCourseSchedUrl + param);
		else if (type == 2)
			setAbsoluteURI(ApiConfig.teacherCourseSchedUrl + param);

	}

	public BaseHttpResponse createResponse() {
		return new PagedListResponse<Lesson>(Lesson.class);
	}
}
