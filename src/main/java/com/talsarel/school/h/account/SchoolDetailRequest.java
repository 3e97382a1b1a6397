/*
 * Posts to whatever absolute URL the caller passes, adding no form fields of its own, and parses
 * the reply as a paged list of School objects.
 */
package com.talsarel.school.h.account;

import com.talsarel.school.entitys.gaojiao.School;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class SchoolDetailRequest extends BaseHttpRequest {

	private String	url	= "";

	public SchoolDetailRequest(String url) {
		this.url = url;

		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(url);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<School>(School.class);
	}

}
