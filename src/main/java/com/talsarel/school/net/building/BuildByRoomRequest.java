/*
 * Asks the server for one Build record using a record id and a classroom id. Both are posted as
 * form pairs to the classroom address, and the reply's "result" object is read into a Build.
 */
package com.talsarel.school.net.building;

import com.talsarel.school.entitys.gaojiao.Build;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class BuildByRoomRequest extends BaseHttpRequest {
	private String id;
	private String classRoomId;

	/**
	 * Both ids are stored as given, null included, and are only read when getPostParams builds the
	 * form pairs.
	 */
	public BuildByRoomRequest(String id, String classRoomId) {
		this.id = id;
		this.classRoomId = classRoomId;
		setMethod(2);
		setAbsoluteURI(ApiConfig.classRoomUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ObjectResponse<Build>(Build.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("id", id));
		nvps.add(new BasicNameValuePair("classRoomId", classRoomId));
		return nvps;
	}
}
