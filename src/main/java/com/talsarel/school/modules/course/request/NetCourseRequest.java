/*
 * Fetches one NetCourse object by id. The URL is built from SchoolApplication.VE_URL rather than
 * taken from ApiConfig. The operation is chosen by a "method" form field rather than by the path.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.NetCourse;
import com.talsarel.school.net.response.ObjectResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class NetCourseRequest extends BaseHttpRequest
{

	private String targetId = null;
	private String netCourseId = null;
	
	public NetCourseRequest(String targetId, String netCourseId)
	{
		super();
		this.targetId = targetId;
		this.netCourseId = netCourseId;
		setMethod(2);
		setAutoRequest(true);
		// The URL is formed by plain concatenation, so VE_URL must end with a slash for the path
		// to join correctly.
		setAbsoluteURI(SchoolApplication.VE_URL + "webservices/app_tpk.shtml");
	}

	@Override
	public BaseHttpResponse createResponse()
	{
		return new ObjectResponse<NetCourse>(NetCourse.class);
	}
	
	@Override
	public List<NameValuePair> getPostParams()
	{
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("id", targetId));
		// This fixed method value is sent on every call, alongside the two ids.
		list.add(new BasicNameValuePair("method", "getNetCourseByNetCourseId"));
		list.add(new BasicNameValuePair("netCourseId", netCourseId));
		return list;
	}

}
