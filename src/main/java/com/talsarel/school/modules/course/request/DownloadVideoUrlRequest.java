/*
 * Posts the fixed method value getSDDownloadUrl, an rpId and a user id to the service path built
 * from SchoolApplication.VE_URL. The reply is parsed into a single DownVideoInfo object.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.DownVideoInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

public class DownloadVideoUrlRequest extends BaseHttpRequest {

	private String rpId;
	private String userId;

	/**
	 * Takes userId first and rpId second, the reverse of the field order, so callers must pass
	 * them in that order.
	 */
	public DownloadVideoUrlRequest(String userId, String rpId) {
		this.userId = userId;
		this.rpId = rpId;
		this.setMethod(2);
		this.setAutoRequest(true);
		// The base URL and path are joined once here, so a later change to
		// SchoolApplication.VE_URL does not affect a request that is already built.
		setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.tpkWebservicePath2);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ObjectResponse<DownVideoInfo>(DownVideoInfo.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("method", "getSDDownloadUrl"));
		values.add(new BasicNameValuePair("rpId", rpId));
		values.add(new BasicNameValuePair("userId", userId));
		return values;
	}

}
