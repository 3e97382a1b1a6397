/*
 * Builds the request for a live course's stream address and branches on type. When type is "2", it
 * posts method getVideo, device_type 2 and room_id to the VE_URL webservice path and parses a
 * paged list of ZFLiveUrl. Any other type, including null, posts the id as dorm_id to the school
 * master service's live-URL path and parses a single LiveUrl object.
 */
package com.talsarel.school.modules.live.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.LiveUrl;
import com.talsarel.school.entitys.ZFLiveUrl;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

//直播课程获取拉流的地址
public class LiveUrlRequest extends BaseHttpRequest{

	private String roomId;
	private String type;

	public LiveUrlRequest(String roomId, String type) {
		this.roomId = roomId;
		this.type = type;
		setMethod(2);
		setAutoRequest(true);
		// The constructor, createResponse and getPostParams each repeat the same "2" test, which
		// keeps the URL, body and parser in step. A change to one branch must be made in all three
		// places.
		if ("2".equals(type)) {
			setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.tpkWebservicePath);
		}else {
			setAbsoluteURI(SchoolApplication.schoolMasterServiceURL + ApiConfig.liveUrlsPath);
		}
	}

	@Override
	public BaseHttpResponse createResponse() {
		if ("2".equals(type)) {
			return new PagedListResponse<ZFLiveUrl>(ZFLiveUrl.class);
		}else {
			return new ObjectResponse<LiveUrl>(LiveUrl.class);
		}
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if ("2".equals(type)) {
			nameValuePairs.add(new BasicNameValuePair("method", "getVideo"));
			nameValuePairs.add(new BasicNameValuePair("device_type", "2"));
			nameValuePairs.add(new BasicNameValuePair("room_id", roomId));
		}else {
			nameValuePairs.add(new BasicNameValuePair("dorm_id", roomId));
		}
		return nameValuePairs;
	}
}
