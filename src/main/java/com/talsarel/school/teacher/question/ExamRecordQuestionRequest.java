/*
 * Fetches SubmitStatistics items as a PagedListResponse from ApiConfig.examCountNumUrl, passing
 * examRecordId and id in the query string under method code 1.
 */
package com.talsarel.school.teacher.question;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.SubmitStatistics;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 学生考生列表
 */
public class ExamRecordQuestionRequest extends BaseHttpRequest{
	
	/**
	 * 学生考生列表
	 * @param examRecordId   试卷id
	 */
	public ExamRecordQuestionRequest(String examRecordId,String id) {
		setMethod(1);
		// The id argument is not covered by the Javadoc and is sent as the second query field.
		// Both values are appended as given, and a null becomes the text null.
		setAbsoluteURI(ApiConfig.examCountNumUrl+"?examRecordId="+examRecordId+"&id="+id);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<SubmitStatistics>(SubmitStatistics.class);
	}
	
}
