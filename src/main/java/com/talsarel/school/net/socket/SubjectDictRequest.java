/*
 * Requests dictionary entries of one type from the same initStaticUrl endpoint and query as
 * DictRequest, but parses the reply as a PagedListResponse of SubjectDict instead of Dict.
 */
package com.talsarel.school.net.socket;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.SubjectDict;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class SubjectDictRequest extends BaseHttpRequest {
	public SubjectDictRequest(String dictType) {
		setMethod(1);
		setAbsoluteURI(ApiConfig.initStaticUrl + "?dictType=" + dictType);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<SubjectDict>(SubjectDict.class);
	}
}
