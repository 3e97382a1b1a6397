/*
 * Asks the VE web service, through its getVideotype method, for a room's video type. The reply is
 * parsed by reading only its is_way field.
 */
package com.talsarel.school.modules.live.requests;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.FieldResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class VideoTypeRequest extends BaseHttpRequest {

	private String roomId;

	public VideoTypeRequest(String roomId) {
		this.roomId = roomId;
		setMethod(2);
		setAutoRequest(true);
		// Prints the endpoint with the room id appended after "?" to standard output. The request
		// itself does not use that query string and sends roomId as a post parameter.
		System.out.println(SchoolApplication.VE_URL + ApiConfig.tpkWebservicePath + "?" + roomId);
		setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.tpkWebservicePath);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new FieldResponse("is_way");
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// These are the same three parameters that LiveUrlRequest sends on its "2" branch, except
		// that the method name is getVideotype instead of getVideo.
		params.add(new BasicNameValuePair("method", "getVideotype"));
		params.add(new BasicNameValuePair("room_id", this.roomId));
		params.add(new BasicNameValuePair("device_type", "2"));

		return params;
	}

}
