/*
 * Asks the VE_URL webservice for a room's live video type. The POST body carries method
 * getVideotype, the room id and device_type 2, and the reply is reduced to its is_way field by a
 * FieldResponse.
 */
package com.talsarel.school.modules.live.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.FieldResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

//从服务器中获取直播视频类型
public class VideoTypeRequest extends BaseHttpRequest {
	private String roomId;
	public VideoTypeRequest(String roomId) {
		this.roomId = roomId;
		setMethod(2);
		setAutoRequest(true);
		// Prints the URL with the room id after a question mark to standard output only. The
		// request URI set next has no query string, and the id travels in the POST body.
		System.out.println(SchoolApplication.VE_URL + ApiConfig.tpkWebservicePath + "?"+roomId);
		setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.tpkWebservicePath );
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new FieldResponse("is_way");
	}
	
	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("method", "getVideotype"));
		nameValuePairs.add(new BasicNameValuePair("room_id", roomId));
		nameValuePairs.add(new BasicNameValuePair("device_type", "2"));
		return nameValuePairs;
	}
	
}
