/*
 * Looks up device data with one of two service methods, chosen by queryType, on tcpSocketAltPath
 * under VE_URL. The reply is parsed as a paged DeviceInfo list.
 */
package com.talsarel.school.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.DeviceInfo;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class DeviceInfoRequest extends BaseHttpRequest {
	
	
	private String mac;
	private String classRoomId;
	private int queryType;

	public DeviceInfoRequest(String mac, int queryType, String classRoomId) {
		this.mac = mac;
		this.queryType = queryType;
		this.classRoomId = classRoomId;
		setMethod(2);
		setAutoRequest(true);
		
		// queryType 1 uses only mac and asks for a classroom id; queryType 2 uses only classRoomId
		// and asks for a bluetooth mac. Any other value sets no URI here.
		if(queryType == 1){
			setAbsoluteURI(SchoolApplication.VE_URL+ ApiConfig.tcpSocketAltPath+ "?method=getClassRoomIdByDeviceMac&mac="+ mac);
		}else if(queryType == 2){
			setAbsoluteURI(SchoolApplication.VE_URL+ ApiConfig.tcpSocketAltPath+ "?method=getBluetoothMacByClassRoomId&classRoomId="+ classRoomId);
		}
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<DeviceInfo>(DeviceInfo.class);
	}
	

}
