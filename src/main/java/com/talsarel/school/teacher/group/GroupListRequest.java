/*
 * Asks ApiConfig.groupListUrl for a course's groups, identified by userId, courseId and
 * groupMaxId, and has the reply parsed as a paged list of StudentGroup2. The constructor stores
 * the three ids and configures the request. getPostParams turns the ids into form pairs when the
 * framework sends it.
 */
package com.talsarel.school.teacher.group;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.StudentGroup2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class GroupListRequest extends BaseHttpRequest {

	private String userId;
	
	private String groupMaxId;
	
	private String courseId;

	public GroupListRequest(String userId,String courseId, String groupMaxId) {
		this.userId = userId;
		this.courseId = courseId;
		this.groupMaxId = groupMaxId;
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.groupListUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<StudentGroup2>(
				StudentGroup2.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		// Sends groupMaxId before courseId, the reverse of the constructor's argument order. Each
		// call returns a new list.
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		formparams.add(new BasicNameValuePair("userId", userId));
		formparams.add(new BasicNameValuePair("groupMaxId", groupMaxId));
		formparams.add(new BasicNameValuePair("courseId", courseId));
		return formparams;
	}

}
