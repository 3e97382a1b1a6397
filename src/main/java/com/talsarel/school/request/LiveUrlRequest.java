/*
 * Fetches live-stream URL entries from signTimeWebserviceUrl under the base
 * SchoolApplication.VE_URL, with no parameters, and parses a paged list of LiveUrl.
 */
package com.talsarel.school.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.LiveUrl;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class LiveUrlRequest extends BaseHttpRequest {
	// 获取直播的url
	public LiveUrlRequest() {
		super();
		setMethod(1);
		// VE_URL is read when the request is built, so a later change to it affects only requests
		// built afterwards.
		setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.signTimeWebserviceUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<LiveUrl>(LiveUrl.class);
	}

}
