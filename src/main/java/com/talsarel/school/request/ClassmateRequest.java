/*
 * Fetches the classmates of one scheduled course using method code 1, with every argument in the
 * URL query, and parses the reply as a paged Classmate list.
 */
package com.talsarel.school.request;

import com.talsarel.school.entitys.gaojiao.Classmate;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class ClassmateRequest extends BaseHttpRequest {

	public ClassmateRequest(String uid, String courseId, String scheduledId){
        setMethod(1);
        // Arguments are joined as given: uid u1, courseId c2 and scheduledId s3 give
        // ?id=u1&courseId=c2&courseSchedId=s3.
        setAbsoluteURI(ApiConfig.classmateListUrl+"?id="+uid+"&courseId="+courseId+"&courseSchedId="+scheduledId);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<Classmate>(Classmate.class);
	}

}
