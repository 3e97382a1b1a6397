/*
 * Sends a new course group to ApiConfig.setCourseGroupUrl as six form pairs and reads the reply as
 * a paged list of StudentGroup2. Only groupName is changed before sending: the constructor
 * URL-encodes it once, and the other five values go out as given. getPostParams reads the stored
 * fields, so the server receives the encoded name.
 */
package com.talsarel.school.teacher.group;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.StudentGroup2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class GroupCreateRequest extends BaseHttpRequest {

	private String userId;

	private String courseId;
	
	private String groupNum;
	
	private String groupType;
	
	private String stuCount;
	
	private String groupName;

	public GroupCreateRequest(String userId, String courseId, String groupNum,String groupType,String stuCount,String groupName) {
		this.userId = userId;
		this.courseId = courseId;
		this.stuCount = stuCount;
		this.groupNum = groupNum;
		this.groupType = groupType;
		try {
			// URLEncoder turns spaces into '+' and non-ASCII characters into %XX UTF-8 escapes, so
			// "A B" becomes "A+B". A null groupName makes encode throw a NullPointerException,
			// which this catch does not handle.
			this.groupName = URLEncoder.encode(groupName,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this branch is not expected to run. If it
			// did, groupName would stay null.
			e.printStackTrace();
		}
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.setCourseGroupUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<StudentGroup2>(StudentGroup2.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		// The pair order differs from the constructor's argument order: stuCount is placed before
		// groupNum and groupType.
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		formparams.add(new BasicNameValuePair("userId", userId));
		formparams.add(new BasicNameValuePair("courseId", courseId));
		formparams.add(new BasicNameValuePair("stuCount", stuCount));
		formparams.add(new BasicNameValuePair("groupNum", groupNum));
		formparams.add(new BasicNameValuePair("groupType", groupType));
		formparams.add(new BasicNameValuePair("groupName", groupName));
		
		return formparams;
	}

}
