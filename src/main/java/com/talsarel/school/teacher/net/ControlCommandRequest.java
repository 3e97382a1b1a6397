/*
 * Builds an HTTP request that posts an ip and a command to a control path on a host and port given
 * per call. The reply is read as a StatusInfoResponse.
 */
package com.talsarel.school.teacher.net;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class ControlCommandRequest  extends BaseHttpRequest{
	
	private String ip;
	private String command;

	public ControlCommandRequest(String address, String port, String ip, String command) {
		super();
		this.ip = ip;
		this.command = command;
		// Method code 2 is the one used by every request here that supplies post parameters.
		setMethod(2);
		setAutoRequest(true);
		
		// The full URL is printed to standard output before it is set, so each construction logs
		// it.
		System.out.println("http://" + address +":" + port + ApiConfig.qrCodeCtlPath);
		setAbsoluteURI("http://" + address +":" + port + ApiConfig.qrCodeCtlPath);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new StatusInfoResponse();
	}
	
	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("cenctl_ip", ip));
		nameValuePairs.add(new BasicNameValuePair("ctl_cmd", command));
		return nameValuePairs;
	}
	

}
