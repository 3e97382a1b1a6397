/*
 * Fetches a paged list of NetCourse items from the app_tpk web service under
 * SchoolApplication.VE_URL. The method pair sent to the server is chosen from the caller's role,
 * and only "teacher" and "student" are recognised.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.NetCourse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.response.PagedListResponse;

public class NetCourseListRequest extends BaseHttpRequest {
	private String id;
	private String role;

	public NetCourseListRequest(String id, String role) {
		this.id = id;
		this.role = role;
		this.setMethod(2);
		this.setAutoRequest(true);
		setAbsoluteURI(SchoolApplication.VE_URL + "webservices/app_tpk.shtml");
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<NetCourse>(NetCourse.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("id", id));

		// role must not be null, because equals is called on it. Any other value, such as
		// "parent", sends only the id pair with no method pair.
		if (role.equals("teacher")) {

			params.add(new BasicNameValuePair("method",
					"getTeacherNetCourseList"));

		} else if (role.equals("student")) {

			params.add(new BasicNameValuePair("method", "getMyNetCourseListById"));

		}
		return params;
	}
}
