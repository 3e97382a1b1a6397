package com.talsarel.school.request;

import java.util.ArrayList;
import java.util.List;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * Records a roll call for one scheduled course by posting the id, roll call status and
 * courseSchedId to rollCallAllUrl, and reads the reply as an EmptyResponse. The constructor only
 * stores values and sets the method code and URI. getPostParams builds the form list when the
 * framework asks for it.
 */
public class RollCallRequest extends BaseHttpRequest {

	private String id;
	private String rollCallStatus;
	private String courseSchedId;
	
	public RollCallRequest(String id, String rollCallStatus, String courseSchedId) {
		this.id = id;
		this.rollCallStatus = rollCallStatus;
		this.courseSchedId = courseSchedId;
        setMethod(2);
        setAbsoluteURI(ApiConfig.rollCallAllUrl);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new EmptyResponse();
	}

	@Override
	public List<NameValuePair> getPostParams() {
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("id", id));
        // rollCallStatus is a free String and is not validated, so whatever the caller passes is
        // sent.
        paramList.add(new BasicNameValuePair("rollCallStatus", rollCallStatus));
        paramList.add(new BasicNameValuePair("courseSchedId", courseSchedId));
		return paramList;
	}

}
