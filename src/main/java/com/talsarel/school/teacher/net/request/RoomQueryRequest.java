/*
 * Looks up one room at ApiConfig.roomIpAndPortPath and parses the reply into a single RoomAddress
 * through ObjectResponse. The constructor stores the roomId, and getPostParams sends it together
 * with the logged-in user's id and the session credentials.
 */
package com.talsarel.school.teacher.net.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.entitys.RoomAddress;
import com.talsarel.school.util.Md5Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class RoomQueryRequest extends BaseHttpRequest {

	private String roomId;
	
	private Md5Util util =new Md5Util();

	public RoomQueryRequest(String roomId) {
		this.roomId=roomId;
		// Set up with setCacheMethod(2), as in DeviceLocationRequest and DeviceTreeRequest.
		setCacheMethod(2);
		setAbsoluteURI(SchoolApplication.smartOperationIp + ApiConfig.roomIpAndPortPath);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ObjectResponse<RoomAddress>(RoomAddress.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("roomId", roomId));
		
		// Like DeviceStatusUpdateRequest, this reads SchoolApplication.sInstance.sUser when the
		// params are built, so a user must be set by then.
		params.add(new BasicNameValuePair("userId", SchoolApplication.sInstance.sUser.getId()));
		params.add(new BasicNameValuePair("userName", ClientSession.getInstance().getUserName()));
		params.add(new BasicNameValuePair("passWord", util.MD5Encode(ClientSession.getInstance().getPassword())));
		
		return params;
	}

}
