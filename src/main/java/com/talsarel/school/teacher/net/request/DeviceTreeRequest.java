/*
 * Fetches the items for one treeId from ApiConfig.assetInfosPath and, like DeviceLocationRequest,
 * parses them into a PagedListResponse of DeviceLocationData. The constructor stores the treeId,
 * and getPostParams sends it along with the session user name and Md5Util-encoded password.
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

public class DeviceTreeRequest extends BaseHttpRequest {
	
	private String treeId;
	
	private Md5Util util =new Md5Util();
	
	public DeviceTreeRequest(String treeId) {
		this.treeId=treeId;
		// Uses setCacheMethod(2) and makes no setMethod call, the same setup as
		// DeviceLocationRequest.
		setCacheMethod(2);
		setAbsoluteURI(SchoolApplication.smartOperationIp + ApiConfig.assetInfosPath);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<DeviceLocationData>(DeviceLocationData.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The treeId is sent exactly as given to the constructor, with no check for null or empty
		// values.
		params.add(new BasicNameValuePair("treeId", treeId));
		params.add(new BasicNameValuePair("userName", ClientSession.getInstance().getUserName()));
		params.add(new BasicNameValuePair("passWord", util.MD5Encode(ClientSession.getInstance().getPassword())));
		return params;
	}

}
