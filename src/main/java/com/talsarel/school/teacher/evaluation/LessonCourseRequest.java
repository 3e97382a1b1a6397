/*
 * Sends the user, course and fzId values as name-value fields to ApiConfig.playbackAndLiveSchedUrl
 * and reads the reply as a paged list of LessonCourse items. The constructor sets method code 2
 * and auto-request, and the framework then calls getPostParams and createResponse.
 */
package com.talsarel.school.teacher.evaluation;

import com.talsarel.school.entitys.LessonCourse;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 评价课程请求参数
 * 
 */
public class LessonCourseRequest extends  BaseHttpRequest {
	private String userId;
	private String courseId;
	private String fzId;

	public LessonCourseRequest(String userId,String courseId, String fzId) {
		this.userId=userId;
		this.courseId=courseId;
		this.fzId=fzId;
		setMethod(2);
		setAutoRequest(true);
		// Unlike CourseEvaluationRequest, this URL is used whole, with no SchoolApplication.VE_URL
		// prefix.
		setAbsoluteURI(ApiConfig.playbackAndLiveSchedUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<LessonCourse>(LessonCourse.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("userId", userId));
		postParams.add(new BasicNameValuePair("courseId", courseId));
		postParams.add(new BasicNameValuePair("fzId", fzId));
		return postParams;
	}

}
