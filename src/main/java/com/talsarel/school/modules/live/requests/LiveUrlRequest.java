/*
 * Fetches live stream URLs for a room from one of two endpoints chosen by liveType. When liveType
 * is "2", the URI, post parameters and reply parser all follow the VE web-service path and expect
 * a list of ZFLiveUrl; otherwise they use the school-master live URL path and a single LiveUrl
 * object.
 */
package com.talsarel.school.modules.live.requests;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ListResponse;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.entitys.LiveUrl;
import com.talsarel.school.entitys.ZFLiveUrl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class LiveUrlRequest extends BaseHttpRequest {
	
	private String roomId;
	
	private String liveType;

	public LiveUrlRequest(String roomId,String liveType) {
		this.roomId=roomId;
		this.liveType=liveType;
		setMethod(2);
		setAutoRequest(true);
		// The same "2" test is repeated in createResponse and getPostParams, so changing it here
		// alone would pair one endpoint with the other's parameters or parser. A null liveType
		// takes the school-master branch, because the test is written "2".equals(liveType).
		if("2".equals(liveType)){
			setAbsoluteURI(SchoolApplication.VE_URL+ApiConfig.tpkWebservicePath);
		}else{
			setAbsoluteURI(SchoolApplication.schoolMasterServiceURL + ApiConfig.liveUrlsPath);
		}
	}

	@Override
	public BaseHttpResponse createResponse() {
		if("2".equals(liveType)){
			return new ListResponse<>(ZFLiveUrl.class);
		}else{
			return new ObjectResponse<LiveUrl>(LiveUrl.class);
		}
	}
	
	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if("2".equals(liveType)){
			params.add(new BasicNameValuePair("method", "getVideo"));
			params.add(new BasicNameValuePair("device_type", "2"));
			params.add(new BasicNameValuePair("room_id", this.roomId));
		}else{
			// On this path the same roomId is sent under the name dorm_id instead of room_id.
			params.add(new BasicNameValuePair("dorm_id", this.roomId));
		}
		return params;
	}

}
