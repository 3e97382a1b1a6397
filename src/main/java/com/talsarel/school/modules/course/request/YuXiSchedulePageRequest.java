/*
 * Fetches one page of YuXi items from ApiConfig.coursePreviewWorkUrl for a course and a course
 * schedule entry, with a type string chosen by the caller. It uses the same item type as
 * YuXiQueryRequest but targets another URL and adds courseSchedId.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.entitys.YuXi;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

public class YuXiSchedulePageRequest extends BaseHttpRequest {

	private String id;
	private String courseId;
	private String courseSchedId;
	private int pageOffset;
	private int pageSize;
	private String type;

	/**
	 * The second argument is type, not courseId. The first four arguments are all strings, so a
	 * misordered call still compiles.
	 */
	public YuXiSchedulePageRequest(String id, String type, String courseId,
			String courseSchedId, int pageOffset, int pageSize) {
		this.id = id;
		this.type = type;
		this.courseId = courseId;
		this.courseSchedId = courseSchedId;
		this.pageOffset = pageOffset;
		this.pageSize = pageSize;
		this.setMethod(2);
		this.setAutoRequest(true);
		setAbsoluteURI(ApiConfig.coursePreviewWorkUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<YuXi>(YuXi.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("id", id));
		values.add(new BasicNameValuePair("type", type));
		values.add(new BasicNameValuePair("courseId", courseId));
		values.add(new BasicNameValuePair("courseSchedId", courseSchedId));
		// An offset of 30 with a size of 15 is sent as "30" and "15".
		values.add(new BasicNameValuePair("pageOffset", ""+pageOffset));
		values.add(new BasicNameValuePair("pageSize", ""+pageSize));
		return values;
	}

}
