/*
 * Requests the static dictionary entries of one type by appending dictType as a query parameter to
 * initStaticUrl, and parses the reply as a PagedListResponse of Dict.
 */
package com.talsarel.school.net.socket;

import com.talsarel.school.entitys.Dict;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class DictRequest extends BaseHttpRequest {
	public DictRequest(String dictType) {
		setMethod(1);
		setAbsoluteURI(ApiConfig.initStaticUrl + "?dictType=" + dictType);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<Dict>(Dict.class);
	}
}
