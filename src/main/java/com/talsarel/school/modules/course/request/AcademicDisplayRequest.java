/*
 * Sends an id and a course id to the URL in ApiConfig.academicWorkListUrl and parses the reply as
 * a paged list of XueYeZhanShi items. The constructor fixes the target, createResponse supplies
 * the parser and getPostParams supplies the form pairs, and all three read only the two fields set
 * once at construction.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.entitys.XueYeZhanShi;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

public class AcademicDisplayRequest extends BaseHttpRequest {
	
	private String id;
	private String courseId;

	public AcademicDisplayRequest(String id, String courseId) {
		this.id = id;
		this.courseId = courseId;
		this.setMethod(2);
		this.setAutoRequest(true);
		setAbsoluteURI(ApiConfig.academicWorkListUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<XueYeZhanShi>(XueYeZhanShi.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		// The pair names are the keys the server receives. A null field is still added, as a pair
		// with a null value.
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("id", id));
		values.add(new BasicNameValuePair("courseId", courseId));
		return values;
	}

}
