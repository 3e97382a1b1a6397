/*
 * Fetches one page of YuXi items for a course from ApiConfig.academicWorkPageUrl, sending a
 * caller-supplied queryType unchanged. The paging values are held as ints and written as decimal
 * text when the pairs are built.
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

public class YuXiQueryRequest extends BaseHttpRequest {

	private String id;
	private String courseId;
	private int pageOffset;
	private int pageSize;
	/**
	 * queryType is passed through as a string with no check, so any value, null included, reaches
	 * getPostParams as given.
	 */
	private String queryType;

	public YuXiQueryRequest(String id, String courseId, int pageOffset,
			int pageSize, String queryType) {
		this.id = id;
		this.courseId = courseId;
		this.pageOffset = pageOffset;
		this.pageSize = pageSize;
		this.queryType = queryType;
		this.setMethod(2);
		this.setAutoRequest(true);
		setAbsoluteURI(ApiConfig.academicWorkPageUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<YuXi>(YuXi.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("id", id));
		values.add(new BasicNameValuePair("courseId", courseId));
		values.add(new BasicNameValuePair("queryType", queryType));
		// With pageOffset 0 and pageSize 20, the last two pairs carry "0" and "20".
		values.add(new BasicNameValuePair("pageOffset", ""+pageOffset));
		values.add(new BasicNameValuePair("pageSize", ""+pageSize));
		return values;
	}

}
