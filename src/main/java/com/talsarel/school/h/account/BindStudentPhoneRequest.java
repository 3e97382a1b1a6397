package com.talsarel.school.h.account;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.response.EmptyResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class BindStudentPhoneRequest extends BaseHttpRequest {

	public BindStudentPhoneRequest(String stuNo, String phone) {

		setMethod(1);

		System.out.println("----SchoolApplication.VE_URL"+SchoolApplication.VE_URL);

		// The URL is built from SchoolApplication.VE_URL, not ApiConfig. VE_URL must end with a
		// slash, and stuNo and phone are appended URL-encoded.
		setAbsoluteURI(SchoolApplication.VE_URL + "qxktservices/qxkt.shtml?method=boundMobileStu&stuNo=" + encode(stuNo) + "&phone=" + encode(phone));
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new EmptyResponse();
	}

}
