/*
 * Submits a score for a course schedule through the query string of the evaluate URL and parses
 * the reply into one Evaluate object.
 */
package com.talsarel.school.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.entitys.gaojiao.Evaluate;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class EvaluateRequest extends BaseHttpRequest{

	public EvaluateRequest(String id, String courseId, String courseSchedId,
			String score) {
		super();
		
		setMethod(1);
		// The parameters go in a fixed order: id "3", courseId "8", courseSchedId "20" and score
		// "5" give "?id=3&courseId=8&courseSchedId=20&score=5".
		String uri = ApiConfig.addEvaluateUrl + "?id="+id+"&courseId="+courseId+"&courseSchedId="+courseSchedId+"&score=" + score;
		setAbsoluteURI(uri);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new ObjectResponse<Evaluate>(Evaluate.class);
	}

}
