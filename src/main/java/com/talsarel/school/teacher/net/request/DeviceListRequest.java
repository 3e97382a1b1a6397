/*
 * Builds a request to the address formed from SchoolApplication.smartOperationIp and
 * ApiConfig.authorizedPath, sends the session user name and Md5Util-encoded password as form
 * pairs, and parses the reply into one RefDataBean through ObjectResponse.
 */
package com.talsarel.school.teacher.net.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.entitys.RefDataBean;
import com.talsarel.school.util.Md5Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class DeviceListRequest extends BaseHttpRequest {
	
	private Md5Util util =new Md5Util();
	
	public DeviceListRequest() {
		setMethod(2);
		setAbsoluteURI(SchoolApplication.smartOperationIp + ApiConfig.authorizedPath);
		
		// Gives up on connecting after 5000 ms; of the request classes here, only this one sets a
		// connection timeout.
		setConnectionTimeout(5000);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ObjectResponse<RefDataBean>(RefDataBean.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userName", ClientSession.getInstance().getUserName()));
		params.add(new BasicNameValuePair("passWord", util.MD5Encode(ClientSession.getInstance().getPassword())));
		return params;
	}

}
