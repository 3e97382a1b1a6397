/*
 * Posts a teacher id to VE_URL plus ApiConfig.openCourseListPath and expects a paged list of
 * CreateCourseInfoBean. The URI is plain string concatenation, so the two parts must join with
 * exactly one separator between them.
 */
package com.talsarel.school.teacher.home.opencourse2;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.CreateCourseInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CreateCourseInfoRequest extends BaseHttpRequest {
	private String teacherId;
	
	public CreateCourseInfoRequest(String teacherId) {
		this.teacherId=teacherId;
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(SchoolApplication.VE_URL+ApiConfig.openCourseListPath);
	}
		
	@Override
	public BaseHttpResponse createResponse() {
		// The class token gives the paged response its element type at runtime.
		return new PagedListResponse<CreateCourseInfoBean>(CreateCourseInfoBean.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("teacherId", teacherId));//教师id
		return nameValuePairs;
	}

}
