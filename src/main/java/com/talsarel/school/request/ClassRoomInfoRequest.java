/*
 * Builds a request for class room info: the id goes into the query string of studyRoomByTimePath,
 * and the reply is parsed as a paged list of GetClassRoomInfo.
 */
package com.talsarel.school.request;

import com.talsarel.school.entitys.GetClassRoomInfo;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class ClassRoomInfoRequest extends BaseHttpRequest {
	private String classRoomId;

	public ClassRoomInfoRequest(String classRoomId) {
		super();

		String param = "";
		// The id is joined as plain text, so a null id yields "?id=null".
		param = "?id=" + classRoomId;
		setMethod(1);
		setAbsoluteURI(ApiConfig.studyRoomByTimePath + param);
	}

	public BaseHttpResponse createResponse() {
		return new PagedListResponse<GetClassRoomInfo>(GetClassRoomInfo.class);
	}
}
