/*
 * Records how a fault entry was handled by sending its id, the deviceId, and the handling status,
 * mode and details to ApiConfig.updFaultDeviceStatusPath; the outcome is read as a
 * StatusInfoResponse. All five values are fixed at construction and copied unchanged into the form
 * pairs, followed by the session user name and Md5Util-encoded password. A new instance is
 * therefore needed for each update.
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

public class FaultHandleRequest extends BaseHttpRequest {
	
	private String id;
	
	private String deviceId;
	
	private String handleStatus;
	
	private String handleMode;
	
	private String handleDetails;
	
	private Md5Util util =new Md5Util();
	
	public FaultHandleRequest(String id, String deviceId, String handleStatus, String handleMode, String handleDetails) {
		this.id = id;
		this.deviceId = deviceId;
		this.handleStatus = handleStatus;
		this.handleMode = handleMode;
		this.handleDetails = handleDetails;
		setMethod(2);
		setAbsoluteURI(SchoolApplication.smartOperationIp + ApiConfig.updFaultDeviceStatusPath);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new StatusInfoResponse();
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The pair order matches the constructor's parameter order, and each value, even if null
		// or empty, is added without checks.
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("deviceId", deviceId));
		params.add(new BasicNameValuePair("handleStatus", handleStatus));
		params.add(new BasicNameValuePair("handleMode", handleMode));
		params.add(new BasicNameValuePair("handleDetails", handleDetails));
		params.add(new BasicNameValuePair("userName", ClientSession.getInstance().getUserName()));
		params.add(new BasicNameValuePair("passWord", util.MD5Encode(ClientSession.getInstance().getPassword())));
		return params;
	}

}
