/*
 * Requests a paged list of Student for a course and picks the list URL from the isSelectiveCourse
 * flag.
 */
package com.talsarel.school.teacher.net.course;

import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseStudentsRequest extends BaseHttpRequest {
	public CourseStudentsRequest(String isSelectiveCourse, String id, String courseId) {
		setMethod(1);
		// Only the exact string "1" selects selectiveCourseStuListUrl. Any other value, null
		// included, selects selectiveRequiredStuListUrl.
		if("1".equals(isSelectiveCourse)){
			setAbsoluteURI(ApiConfig.selectiveCourseStuListUrl + "?id=" + id + "&courseId="+courseId);
		}else{
			setAbsoluteURI(ApiConfig.selectiveRequiredStuListUrl + "?id=" + id + "&courseId="+courseId);
		}
	}
	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<Student>(Student.class);
	}
}
