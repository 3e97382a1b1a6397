/*
 * Logs a video event by calling the insertVideoLog method on teachingVisitsPath under VE_URL, and
 * reads the reply as a status response.
 */
package com.talsarel.school.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class VideoLogRequest extends BaseHttpRequest {

	public VideoLogRequest(String loginName, String timetableId, String type){
		// The loginName argument is sent under the key loginId. No method code is set here.
		setAbsoluteURI(SchoolApplication.VE_URL+ ApiConfig.teachingVisitsPath+ "?method=insertVideoLog&timetableId="+ timetableId+ "&loginId="+ loginName+"&type="+type);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new StatusInfoResponse();
	}

}
