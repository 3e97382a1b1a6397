/*
 * Fetches course times from courseTimeUrl with method code 1 and no parameters, and parses the
 * reply as a paged list of CourseTime, so every instance builds the same URI.
 */
package com.talsarel.school.request;

import com.talsarel.school.entitys.CourseTime;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseTimeRequest extends BaseHttpRequest {

	public CourseTimeRequest() {
		super();
		setMethod(1);
		setAbsoluteURI(ApiConfig.courseTimeUrl);
	}

	public BaseHttpResponse createResponse() {
		return new PagedListResponse<CourseTime>(CourseTime.class);
	}

}
