/*
 * Fetches the students of one scheduled course from stuListUrl using method code 1, and parses the
 * reply as a paged Student list.
 */
package com.talsarel.school.request;

import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseStudentRequest extends BaseHttpRequest {

	public CourseStudentRequest(String uid, String courseId, String scheduledId){
        setMethod(1);
        // This takes the same three arguments and query layout as ClassmateRequest; only the base
        // URL and the entity class differ.
        setAbsoluteURI(ApiConfig.stuListUrl+"?id="+uid+"&courseId="+courseId+"&courseSchedId="+scheduledId);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<Student>(Student.class);
	}

}
