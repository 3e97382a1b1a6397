/*
 * Sends a record id and a course id to the URL in ApiConfig.teacherStudyPlanUrl and expects a
 * paged list of QuestionRecordStat back. The constructor stores both ids and sets method code 2,
 * auto-request and the URI. The two BaseHttpRequest overrides supply the response holder and the
 * form fields.
 */
package com.talsarel.school.teacher.course2;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.QuestionRecordStat;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseDetailRequest extends BaseHttpRequest {
	private String recordId;
	private String courseId;
	
	public CourseDetailRequest(String recordId,String courseId) {
		this.recordId=recordId;
		this.courseId=courseId;
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.teacherStudyPlanUrl);
	}
		
	@Override
	public BaseHttpResponse createResponse() {
		// The Class argument carries QuestionRecordStat at runtime, which the generic parameter
		// alone cannot do because of erasure.
		return new PagedListResponse<QuestionRecordStat>(QuestionRecordStat.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// recordId is sent under the field name "id", not "recordId".
		nameValuePairs.add(new BasicNameValuePair("id", recordId));
		nameValuePairs.add(new BasicNameValuePair("courseId", courseId));
		return nameValuePairs;
	}

}
