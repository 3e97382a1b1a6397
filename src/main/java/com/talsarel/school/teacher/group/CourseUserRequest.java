/*
 * Builds a request to ApiConfig.groupMaxListUrl that sends a userId and a courseId as form pairs
 * and has the reply parsed as a paged list of StudentGroup. The constructor fixes the method and
 * address, and the framework later calls createResponse and getPostParams on the stored ids.
 */
package com.talsarel.school.teacher.group;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.StudentGroup;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseUserRequest extends BaseHttpRequest {

	private String userId;
	
	private String courseId;

	public CourseUserRequest(String userId,String courseId) {
		this.userId = userId;
		this.courseId = courseId;
		setMethod(2);
		setAbsoluteURI(ApiConfig.groupMaxListUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<StudentGroup>(
				StudentGroup.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		// Each call builds a fresh list, always with userId first and courseId second.
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		formparams.add(new BasicNameValuePair("userId", userId));
		formparams.add(new BasicNameValuePair("courseId", courseId));
		return formparams;
	}

}
