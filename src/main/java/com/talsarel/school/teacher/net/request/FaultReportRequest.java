/*
 * Submits a new fault record to ApiConfig.saveFaultDevicePath. The record holds the device's id,
 * position, name, vendor, size number and contact, the fault grade and type as id and name, a
 * description, and an uploadImg value. All of these are given to the constructor and sent
 * unchanged as form pairs. getPostParams builds the body rather than writing it by hand, and the
 * reply is read as a StatusInfoResponse.
 */
package com.talsarel.school.teacher.net.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.util.Md5Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class FaultReportRequest extends BaseHttpRequest {

	private final String lineBreak = "\r\n";

	private final String boundaryPrefix = "--";

	private final String boundary = "----WebKitFormBoundaryp1S7vQTfEe5JAKzH";
	
	private String deviceId;
	
	private String devicePositionId;
	
	private String devicePosition;
	
	private String deviceName;
	
	private String deviceVender;
	
	private String deviceSizeNum;
	
	private String controller;
	
	private String controllerPhone;
	
	private String faultGradeId;
	
	private String faultGradeName;
	
	private String faultTypeId;
	
	private String faultTypeName;
	
	private String faultDescribe;
	
	/**
	 * uploadImg is sent as a plain string value; this class writes no file bytes.
	 */
	private String uploadImg;
	
	private Md5Util util =new Md5Util();

	/**
	 * Takes fourteen strings in the same order as the fields. Because all of them are String,
	 * swapping two arguments still compiles and silently sends values under the wrong names.
	 */
	public FaultReportRequest(String deviceId, String devicePositionId, String devicePosition, String deviceName, String deviceVender, String deviceSizeNum, String controller, String controllerPhone,
			String faultGradeId, String faultGradeName, String faultTypeId, String faultTypeName, String faultDescribe, String uploadImg) {
		this.deviceId = deviceId;
		this.devicePositionId = devicePositionId;
		this.devicePosition = devicePosition;
		this.deviceName = deviceName;
		this.deviceVender = deviceVender;
		this.deviceSizeNum = deviceSizeNum;
		this.controller = controller;
		this.controllerPhone = controllerPhone;
		this.faultGradeId = faultGradeId;
		this.faultGradeName = faultGradeName;
		this.faultTypeId = faultTypeId;
		this.faultTypeName = faultTypeName;
		this.faultDescribe = faultDescribe;
		this.uploadImg = uploadImg;
		setMethod(2);
		setAbsoluteURI(SchoolApplication.smartOperationIp + ApiConfig.saveFaultDevicePath);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new StatusInfoResponse();
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("deviceId", deviceId));
		params.add(new BasicNameValuePair("devicePositionId", devicePositionId));
		params.add(new BasicNameValuePair("devicePosition", devicePosition));
		params.add(new BasicNameValuePair("deviceName", deviceName));
		params.add(new BasicNameValuePair("deviceVender", deviceVender));
		params.add(new BasicNameValuePair("deviceSizeNum", deviceSizeNum));
		params.add(new BasicNameValuePair("controller", controller));
		params.add(new BasicNameValuePair("controllerPhone", controllerPhone));
		// Grade and type are each sent twice, once by id and once by name, and nothing here checks
		// that the two agree.
		params.add(new BasicNameValuePair("faultGradeId", faultGradeId));
		params.add(new BasicNameValuePair("faultGradeName", faultGradeName));
		params.add(new BasicNameValuePair("faultTypeId", faultTypeId));
		params.add(new BasicNameValuePair("faultTypeName", faultTypeName));
		params.add(new BasicNameValuePair("faultDescribe", faultDescribe));
		// The credentials are placed before uploadImg rather than at the end; the pairs are sent
		// in exactly the order of this list.
		params.add(new BasicNameValuePair("userName", ClientSession.getInstance().getUserName()));
		params.add(new BasicNameValuePair("passWord", util.MD5Encode(ClientSession.getInstance().getPassword())));
		params.add(new BasicNameValuePair("uploadImg", uploadImg));

		return params;
	}

}
