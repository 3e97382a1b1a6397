/*
 * Fetches one Build by record id and teaching-building id. The two ids go to the teaching-building
 * address, and ObjectResponse turns the reply's "result" object into a Build.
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

public class BuildDetailRequest extends BaseHttpRequest {
	private String id;
	private String teachBuildId;

	/**
	 * Nothing checks the ids here, so a null value reaches its form pair unchanged.
	 */
	public BuildDetailRequest(String id, String teachBuildId) {
		this.id = id;
		this.teachBuildId = teachBuildId;
		setMethod(2);
		setAbsoluteURI(ApiConfig.teachBuildUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ObjectResponse<Build>(Build.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		// The second key is "teachBuildId", which is what sets this form apart from the
		// classroom-based lookup.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("id", id));
		nvps.add(new BasicNameValuePair("teachBuildId", teachBuildId));
		return nvps;
	}
}
