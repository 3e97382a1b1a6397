/*
 * Fetches course character data for one course from courseCharacterUrl using method code 1, parsed
 * as a paged LessonCourse list.
 */
package com.talsarel.school.request;

import com.talsarel.school.entitys.LessonCourse;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class LessonCourseRequest extends BaseHttpRequest {

	public LessonCourseRequest(String uid, String id){
		// For uid u1 and id c9 the query is ?id=u1&courseId=c9, so the second argument is sent as
		// courseId.
		String param = "?id="+uid+"&courseId="+id;
        setMethod(1);
        setAbsoluteURI(ApiConfig.courseCharacterUrl+param);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<LessonCourse>(LessonCourse.class);
	}
	

	
}
