/*
 * Asks for AnswerFirstData pages for a student and a quick-response id. It uses method code 1 and
 * puts both ids in the query string instead of form fields.
 */
package com.talsarel.school.teacher.home;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.entitys.AnswerFirstData;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class QuickResponseRequest extends BaseHttpRequest {
		
	public QuickResponseRequest(String stuId, String quickResponseId) {
		setMethod(1);
		// For stuId "7" and quickResponseId "3", the URI becomes quickResponseStuUrl followed by
		// "?id=7&quickResponseId=3".
		setAbsoluteURI(ApiConfig.quickResponseStuUrl+"?id=" + stuId + "&quickResponseId=" + quickResponseId );
	}
		
	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<AnswerFirstData>(AnswerFirstData.class);
	}
}
