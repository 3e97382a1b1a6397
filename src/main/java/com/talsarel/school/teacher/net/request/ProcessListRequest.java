/*
 * Fetches one page of fault entries, filtered by handlerState, from ApiConfig.faultDeviceInfosPath
 * and parses it into a PagedListResponse of ProcessData. Every parameter travels in the URL built
 * once in the constructor, so no getPostParams override is needed.
 */
package com.talsarel.school.teacher.net.request;

import android.net.Uri;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.Md5Util;
import com.talsarel.school.teacher.entitys.ProcessData;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class ProcessListRequest extends BaseHttpRequest {
	
	private int page;
	
	private int limit;

	private String handlerState;
	
	private Md5Util util =new Md5Util();

	public ProcessListRequest(int page, String handlerState) {
		this.page = page;
		// limit is always 10 here; a caller cannot change it.
		this.limit = 10;
		this.handlerState = handlerState;
		setMethod(1);
		// The URL is fixed at construction, so credentials that change afterwards in ClientSession
		// are not picked up by this instance.
		setAbsoluteURI(SchoolApplication.smartOperationIp + ApiConfig.faultDeviceInfosPath+"?page="+page+"&limit="+limit+"&handlerState="+handlerState+"&userName="+Uri.encode(ClientSession.getInstance().getUserName())+"&passWord="+util.MD5Encode(ClientSession.getInstance().getPassword()));
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<ProcessData>(ProcessData.class);
	}
	

}
