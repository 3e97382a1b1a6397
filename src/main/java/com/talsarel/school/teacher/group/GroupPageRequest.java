/*
 * Sends the same three ids as GroupListRequest, but to ApiConfig.groupStuListUrl, and parses the
 * reply as a paged list of GroupInfo instead of StudentGroup2. The constructor records the ids and
 * sets the method, the auto-request flag and the address. getPostParams then turns the fields into
 * form pairs.
 */
package com.talsarel.school.teacher.group;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.GroupInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class GroupPageRequest extends BaseHttpRequest {

	private String userId;
	
	private String groupMaxId;
	
	private String courseId;

	/**
	 * The argument order, courseId before groupMaxId, matches GroupListRequest, so callers can
	 * switch between the two without reordering values.
	 */
	public GroupPageRequest(String userId,String courseId, String groupMaxId) {
		this.userId = userId;
		this.groupMaxId = groupMaxId;
		this.courseId = courseId;
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.groupStuListUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<GroupInfo>(
				GroupInfo.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		formparams.add(new BasicNameValuePair("userId", userId));
		formparams.add(new BasicNameValuePair("groupMaxId", groupMaxId));
		formparams.add(new BasicNameValuePair("courseId", courseId));
		return formparams;
	}

}
