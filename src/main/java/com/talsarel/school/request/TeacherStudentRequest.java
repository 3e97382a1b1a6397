/*
 * Sends a student id and a teacher id to stuDownResUrl as form fields, and reads the reply as one
 * object of type String rather than an entity class.
 */
package com.talsarel.school.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class TeacherStudentRequest extends BaseHttpRequest {
	private String stuId;
	private String teaId;

	/**
	 * Arguments come as student id, then teacher id, the same order as the form fields in
	 * getPostParams.
	 */
	public TeacherStudentRequest(String stuId,String teaId) {
		super();
		this.stuId = stuId;
		this.teaId = teaId;
		setMethod(2);
		setAbsoluteURI(ApiConfig.stuDownResUrl );
	}

	public BaseHttpResponse createResponse() {
		return new ObjectResponse<String>(String.class);
	}

	@SuppressWarnings("unchecked")
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		formparams.add(new BasicNameValuePair("stuId", stuId));
		formparams.add(new BasicNameValuePair("teaId", teaId));
		return formparams;
	}
}
