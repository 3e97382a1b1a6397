/*
 * Requests one page of Build records for a teaching building. The id, building id, offset and page
 * size are posted to the classroom-list-by-building address. PagedListResponse then converts each
 * element of "result" into a Build and keeps the paging total.
 */
package com.talsarel.school.net.building;

import com.talsarel.school.entitys.gaojiao.Build;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class BuildPageRequest extends BaseHttpRequest {
	private String id;
	private String teachBuildId;
	private int pageOffset;
	private int pageSize;

	public BuildPageRequest(String id, String teachBuildId, int pageOffset, int pageSize) {
		this.id = id;
		this.teachBuildId = teachBuildId;
		this.pageOffset = pageOffset;
		this.pageSize = pageSize;
		setMethod(2);
		setAbsoluteURI(ApiConfig.classRoomListByBuildIdUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<Build>(Build.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("id", id));
		nvps.add(new BasicNameValuePair("teachBuildId", teachBuildId));
		// The ints go out as decimal text through string concatenation; for example, pageOffset 20
		// and pageSize 10 are sent as "20" and "10".
		nvps.add(new BasicNameValuePair("pageOffset", pageOffset + ""));
		nvps.add(new BasicNameValuePair("pageSize", pageSize + ""));
		return nvps;
	}
}
