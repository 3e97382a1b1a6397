/*
 * Loads a list of ClassRoom records. A target id, a type and a dorm id are posted to the
 * building-list address, and each element of the reply's "result" array is converted into a
 * ClassRoom.
 */
package com.talsarel.school.net.dorm;

import com.talsarel.school.entitys.ClassRoom;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class ClassRoomListRequest extends BaseHttpRequest {
	private String targetId;
	private String type;
	private String dormId;
	public ClassRoomListRequest(String targetId, String type,String dormId) {
		this.targetId = targetId;
		this.type = type;
		this.dormId=dormId;
		setMethod(2);
		setAbsoluteURI(ApiConfig.buildingListUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<ClassRoom>(ClassRoom.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// The field targetId is sent under the key "id", and dormId under "dorm_id" with an
		// underscore, unlike the camel-case keys used by the other requests.
		nvps.add(new BasicNameValuePair("id", targetId));
		nvps.add(new BasicNameValuePair("type", type));
		nvps.add(new BasicNameValuePair("dorm_id", dormId));
		return nvps;
	}
}
