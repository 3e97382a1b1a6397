package com.talsarel.school.h.account;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.response.EmptyResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class BindStudentPhoneRequest extends BaseHttpRequest {

	public BindStudentPhoneRequest(String stuNo, String phone) {

		setMethod(1);

		System.out.println("----SchoolApplication.VE_URL"+SchoolApplication.VE_URL);

		// The URL is built from SchoolApplication.VE_URL, not ApiConfig. VE_URL must end with a
		// slash, and stuNo and phone are appended unescaped.
		setAbsoluteURI(SchoolApplication.VE_URL + "qxktservices/qxkt.shtml?method=boundMobileStu&stuNo=" + stuNo + "&phone=" + phone);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new EmptyResponse();
	}

}
