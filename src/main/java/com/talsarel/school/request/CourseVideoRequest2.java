/*
 * Requests the videos or resources of a course, with fileType choosing the endpoint, and parses
 * either reply as a paged list of CourseVideo.
 */
package com.talsarel.school.request;

import com.talsarel.school.entitys.gaojiao.CourseVideo;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

// 获取课程视频（资源）
public class CourseVideoRequest2 extends BaseHttpRequest {

	public CourseVideoRequest2(String id,
			String courseId, // 课程Id
			String courseSchedId, // 课程节次Id
			int fileType
	) {
		super();
		setMethod(1);
		// fileType 1 queries courseVideoUrl with id, courseId and courseSchedId, and any other
		// value queries courseResByCourseIdUrl without courseSchedId, e.g. fileType 2 gives
		// "?id=X&courseId=Y".
		if (fileType == 1) {
			setAbsoluteURI(ApiConfig.courseVideoUrl + "?id=" + id
					+ "&courseId=" + courseId + "&courseSchedId="
					+ courseSchedId);
		} else {
			setAbsoluteURI(ApiConfig.courseResByCourseIdUrl + "?id=" + id
					+ "&courseId=" + courseId
					);
		}
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<CourseVideo>(CourseVideo.class);
	}

}
