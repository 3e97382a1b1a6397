/*
 * Requests the entries under ApiConfig.appTreePath for a given type and buildId, and parses the
 * reply as a PagedListResponse of DeviceLocationData. The constructor stores the two values in
 * fields, and they are read only when the framework asks getPostParams for the body. There they
 * are joined by the current session's user name and Md5Util-encoded password.
 */
package com.talsarel.school.teacher.net.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.Md5Util;
import com.talsarel.school.teacher.entitys.DeviceLocationData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class DeviceLocationRequest extends BaseHttpRequest {

	private String type;

	private String buildId;
	
	private Md5Util util =new Md5Util();

	public DeviceLocationRequest(String type, String buildId) {
		this.type = type;
		this.buildId = buildId;
		// Calls setCacheMethod(2) where DeviceListRequest calls setMethod(2); DeviceTreeRequest
		// and RoomQueryRequest are set up the same way.
		setCacheMethod(2);
		setAbsoluteURI(SchoolApplication.smartOperationIp + ApiConfig.appTreePath);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<DeviceLocationData>(DeviceLocationData.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("buildId", buildId));
		params.add(new BasicNameValuePair("userName", ClientSession.getInstance().getUserName()));
		params.add(new BasicNameValuePair("passWord", util.MD5Encode(ClientSession.getInstance().getPassword())));
		return params;
	}

}
