/*
 * Posts one id with method code 2 and auto-request to the registered-course URL, and parses the
 * reply into a paged list of Course objects.
 */
package com.talsarel.school.modules.find.netcourse;

import com.talsarel.school.entitys.Course;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseDetailRequest extends BaseHttpRequest{
	private String id;
	
	public CourseDetailRequest(String id) {
		this.id = id;
		setMethod(2);
		setAutoRequest(true);
		// The 8081 to 8087 substitution applies to every match in the URL string before it is
		// stored as the URI.
		setAbsoluteURI(ApiConfig.courseRegisteredUrl.replace("8081","8087"));
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<Course>(Course.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id));
		return params;
	}

}
