/*
 * Sends a status change for one device to ApiConfig.centerControlCommandPath and reads back a
 * StatusInfoResponse. The type, status, ip and port given to the constructor are stored and sent
 * along with a fixed param value of APP, the logged-in user's id and the session credentials.
 */
package com.talsarel.school.teacher.net.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.util.Md5Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class DeviceStatusUpdateRequest extends BaseHttpRequest {

	private String type;

	private String status;

	private String ip;

	private String port;
	
	private Md5Util util =new Md5Util();

	public DeviceStatusUpdateRequest(String type, String status, String ip, String port) {
		this.type = type;
		this.status = status;
		this.ip = ip;
		this.port = port;
		setMethod(2);
		setAbsoluteURI(SchoolApplication.smartOperationIp + ApiConfig.centerControlCommandPath);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new StatusInfoResponse();
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("param", "APP"));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("status", status));
		params.add(new BasicNameValuePair("ip", ip));
		params.add(new BasicNameValuePair("port", port));
		// Reads the user id from SchoolApplication.sInstance.sUser, so a user must be set there
		// before getPostParams runs; the credentials on the following lines come from
		// ClientSession instead.
		params.add(new BasicNameValuePair("userId", SchoolApplication.sInstance.sUser.getId()));
		params.add(new BasicNameValuePair("userName", ClientSession.getInstance().getUserName()));
		params.add(new BasicNameValuePair("passWord", util.MD5Encode(ClientSession.getInstance().getPassword())));
		return params;
	}

}
