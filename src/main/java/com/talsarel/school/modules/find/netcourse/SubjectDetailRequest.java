/*
 * Posts a single id with method code 2 and auto-request to the subject-list URL, and parses the
 * reply into a paged list of Subject objects.
 */
package com.talsarel.school.modules.find.netcourse;

import com.talsarel.school.entitys.Subject;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class SubjectDetailRequest extends BaseHttpRequest{
	private String id;
	
	public SubjectDetailRequest(String id) {
		this.id = id;
		setMethod(2);
		setAutoRequest(true);
		// As in the course requests, each 8081 in the URL text is replaced by 8087 before the URI
		// is set.
		setAbsoluteURI(ApiConfig.subjectListUrl.replace("8081","8087"));
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<Subject>(Subject.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id));
		return params;
	}

}
