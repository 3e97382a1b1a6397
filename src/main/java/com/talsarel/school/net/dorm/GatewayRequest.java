/*
 * Looks up the gateway for a room. The record id and room id go to the gateway-by-room address,
 * and the reply's "result" object is read into a WangGuan.
 */
package com.talsarel.school.net.dorm;

import com.talsarel.school.entitys.WangGuan;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class GatewayRequest extends BaseHttpRequest {
	private String id;
	private String roomId;

	public GatewayRequest(String id, String roomId) {
		this.id = id;
		this.roomId = roomId;
		setMethod(2);
		setAbsoluteURI(ApiConfig.gatewayByRoomIdUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		// ObjectResponse also keeps the reply's top-level STATUS and other flags, so callers can
		// still check them when "result" is absent and data stays null.
		return new ObjectResponse<WangGuan>(WangGuan.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("id", id));
		nvps.add(new BasicNameValuePair("roomId", roomId));
		return nvps;
	}
}
