/*
 * Asks the onlineCoursePath service under VE_URL for the course resources of a meeting by passing
 * method=getOnlineCourseRes with meetingID and userID, and parses the reply as a paged list of
 * UploadedFile.
 */
package com.talsarel.school.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.classroom.lineofclass.bean.UploadedFile;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class OnlineCourseResRequest extends BaseHttpRequest {
	// 获取课程资源
	public OnlineCourseResRequest(String userID,String meetingID) {
		super();
		String param = "";
		param = "?method=getOnlineCourseRes"
				+ "&meetingID="+ meetingID
				+ "&userID="+ userID;
		setMethod(1);
		setAbsoluteURI(SchoolApplication.VE_URL+ ApiConfig.onlineCoursePath + param);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<UploadedFile>(UploadedFile.class);
	}

}
