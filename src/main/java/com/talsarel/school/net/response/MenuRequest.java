/*
 * Fetches the menu from an address built on SchoolApplication.VE_URL and maps the whole reply onto
 * a PlayBackTypeBean.
 */
package com.talsarel.school.net.response;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.PlayBackTypeBean;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class MenuRequest extends BaseHttpRequest {

	public MenuRequest() {
		setMethod(1);
		System.out.println("SchoolApplication.VE_URL " + SchoolApplication.VE_URL);
		// The base URL is read once, here, so a later change to VE_URL does not affect a request
		// that is already built.
		setAbsoluteURI(SchoolApplication.VE_URL + "webservices/app_qxkt.shtml?method=getMenu");
	}

	@Override
	public BaseHttpResponse createResponse() {

		return new ParsedResponse<PlayBackTypeBean>(PlayBackTypeBean.class);
	}
}
