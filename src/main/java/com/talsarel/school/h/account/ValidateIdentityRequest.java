/*
 * Checks a person's identity by posting userType, academyId, name and one identifier to
 * ApiConfig.validUserUrl, then parses the reply into a ValidInfo. The constructor stores the
 * values, and getPostParams decides which field name carries the identifier.
 */
package com.talsarel.school.h.account;

import com.talsarel.school.entitys.gaojiao.ValidInfo;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class ValidateIdentityRequest extends BaseHttpRequest {

	private int		userType	= 0;
	private String	academyId	= "";
	private String	name		= "";
	private String	identifier	= "";

	public ValidateIdentityRequest(int userType, String academyId,
			String name, String identifier) {
		setMethod(2);

		this.userType = userType;
		this.academyId = academyId;
		this.name = name;
		this.identifier = identifier;

		setAbsoluteURI(ApiConfig.validUserUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ObjectResponse<ValidInfo>(ValidInfo.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> prams = new ArrayList<NameValuePair>();
		// userType is sent as its decimal string, so 1 becomes "1".
		prams.add(new BasicNameValuePair("userType", userType + ""));
		prams.add(new BasicNameValuePair("academyId", academyId));
		prams.add(new BasicNameValuePair("name", name));
		// students are identified by student number, others by phone
		if (userType == 1)
			prams.add(new BasicNameValuePair("stuNum", identifier));
		else
			prams.add(new BasicNameValuePair("phone", identifier));
		// Exactly one of stuNum or phone is added: userType 1 gives stuNum, and any other value,
		// such as 0 or 2, gives phone. The list therefore always has four entries.
		return prams;
	}
}
