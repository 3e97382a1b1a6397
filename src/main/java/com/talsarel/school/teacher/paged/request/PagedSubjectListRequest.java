/*
 * Posts a paged query by primary subject and sub-subject to ApiConfig.schoolResUrl, and reads the
 * reply as a single ResourceData object. The constructor stores the five values and fixes method
 * code 2 and the URI, and getPostParams sends all five as form pairs.
 */
package com.talsarel.school.teacher.paged.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.entitys.ResourceData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 获取某一科目资源（包含子科目）
 */
public class PagedSubjectListRequest extends BaseHttpRequest {
	private String id;
	private int pageOffset;
	private int pageSize;
	private String priSubject;
	private String subSubject;

	public PagedSubjectListRequest(String id, int pageOffset, int pageSize, String priSubject, String subSubject) {
		this.id = id;
		this.pageOffset = pageOffset;
		this.pageSize = pageSize;
		this.priSubject = priSubject;
		this.subSubject = subSubject;

		setMethod(2);
		setAbsoluteURI(ApiConfig.schoolResUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ObjectResponse<ResourceData>(ResourceData.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		// 拼接Post参数对象(参数名 -> 参数值)
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// 按次序拼接参数

		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("pageOffset", pageOffset + ""));
		params.add(new BasicNameValuePair("pageSize", pageSize + ""));
		params.add(new BasicNameValuePair("priSubject", priSubject));
		// Unlike SubjectPagedRequest, this request always sends subSubject, even when it is null,
		// empty or the text "null", so callers must pass exactly the value the server should see.
		params.add(new BasicNameValuePair("subSubject", subSubject));

		return params;
	}
}
