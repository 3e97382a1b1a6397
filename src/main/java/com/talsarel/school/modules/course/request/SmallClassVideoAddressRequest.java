/*
 * Posts an rpId, a mini course id and an id to ApiConfig.miniCourseUrlsUrl and parses the reply
 * into a single SmallClassVideoAddressData object.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.entitys.SmallClassVideoAddressData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

public class SmallClassVideoAddressRequest extends BaseHttpRequest{
	
	private String id;
	private String miniCourseId;
	private String rpId;

	public SmallClassVideoAddressRequest(String id, String miniCourseId, String rpId) {
		this.id = id;
		this.miniCourseId = miniCourseId;
		this.rpId = rpId;
		// As in SmallClassDataRequest, auto request is not turned on, and only the method code and
		// URL are set.
		this.setMethod(2);
		setAbsoluteURI(ApiConfig.miniCourseUrlsUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ObjectResponse<SmallClassVideoAddressData>(SmallClassVideoAddressData.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		// The pairs are added in the reverse of the constructor's argument order, starting with
		// rpId. The keys, not their order, tie each value to its name.
		values.add(new BasicNameValuePair("rpId", rpId));
		values.add(new BasicNameValuePair("miniCourseId", miniCourseId));
		values.add(new BasicNameValuePair("id", id));
		return values;
	}

}
