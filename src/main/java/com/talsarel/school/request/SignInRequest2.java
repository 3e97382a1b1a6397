/*
 * Sends a student's automatic sign-in for one course schedule to stuAutoSignUrl, with the ids,
 * router info and coordinates as form fields, and parses the reply as a single SignResult.
 */
package com.talsarel.school.request;

import com.talsarel.school.entitys.gaojiao.SignResult;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class SignInRequest2 extends BaseHttpRequest {
	/**
	 * All five fields are set once in the constructor and then only read by getPostParams.
	 */
	private String id, courseSchedId, routerInfo, longitude, latitude;

	/**
	 * The coordinates arrive as strings and are sent unchanged, so their format is whatever the
	 * caller supplies.
	 */
	public SignInRequest2(String id, String courseSchedId, String routerInfo, String longitude, String latitude) {
		super();
		this.id = id;
		this.courseSchedId = courseSchedId;
		this.routerInfo = routerInfo;
		this.longitude = longitude;
		this.latitude = latitude;
		setMethod(2);
		setAbsoluteURI(ApiConfig.stuAutoSignUrl);
	}

	public BaseHttpResponse createResponse() {
		return new ObjectResponse<SignResult>(SignResult.class);
	}

	@SuppressWarnings("unchecked")
	public List<NameValuePair> getPostParams() {
		// Six fields are sent: the five constructor values in order, then machineInfo.
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		formparams.add(new BasicNameValuePair("id", id));
		formparams.add(new BasicNameValuePair("courseSchedId", courseSchedId));// 课程节次Id
		formparams.add(new BasicNameValuePair("routerInfo", routerInfo));
		formparams.add(new BasicNameValuePair("longitude", longitude));// 经度
		formparams.add(new BasicNameValuePair("latitude", latitude));// 纬度
	    // machineInfo is fixed to "Android" for every sign-in sent through this class.
	    formparams.add(new BasicNameValuePair("machineInfo", "Android"));
		System.out.println("id = "+id+" courseSchedId = "+courseSchedId+" routerInfo = "+routerInfo+" longitude = "+longitude+" latitude = "+latitude+"传递的参数签到");
		return formparams;
	}

}
