/*
 * Builds a GET-style URL query for devices by classroom id, and turns the reply into a paged list
 * of DeviceInfo.
 */
package com.talsarel.school.modules.settings.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.DeviceInfo;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 获取教室的小组屏设备列表：与 DeviceInfoRequest 同一个 VE 服务路径，按教室 id 查询，回复是 DeviceInfo 列表。
 */
public class GroupRequest extends BaseHttpRequest {

	public GroupRequest(String classRoomId) {
		setMethod(2);
		setAutoRequest(true);
		// classRoomId is appended without encoding. An id of "12" gives "...&classRoomId=12".
		setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.tcpSocketAltPath + "?method=getDeviceInfoByClassRoomId&classRoomId=" + classRoomId);
	}

	@Override
	public BaseHttpResponse createResponse() {
		// Each reply is parsed into a new PagedListResponse of DeviceInfo items.
		return new PagedListResponse<DeviceInfo>(DeviceInfo.class);
	}
}
