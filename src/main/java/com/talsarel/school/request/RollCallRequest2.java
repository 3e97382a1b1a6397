/*
 * Submits one roll-call status for a student sign record to teacherRollCallUrl as three form
 * fields, and passes the reply to an EmptyResponse with no entity class.
 */
package com.talsarel.school.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class RollCallRequest2 extends BaseHttpRequest {

	private String id;
	private String stuSignId;
	private String rollCallStatus;

	/**
	 * The values are only stored here, and getPostParams reads them when the form is built, so
	 * each is sent exactly as passed, nulls included.
	 */
	public RollCallRequest2(String id, String stuSignId, String rollCallStatus) {
		super();
		this.id = id;
		this.stuSignId = stuSignId;
		this.rollCallStatus = rollCallStatus;
		setMethod(2);
		setAbsoluteURI(ApiConfig.teacherRollCallUrl);
	}

	public BaseHttpResponse createResponse() {
		return new EmptyResponse();
	}

	@SuppressWarnings("unchecked")
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("id", id));
		list.add(new BasicNameValuePair("stuSignId", stuSignId));
		list.add(new BasicNameValuePair("rollCallStatus", rollCallStatus));
		return list;
	}

}
