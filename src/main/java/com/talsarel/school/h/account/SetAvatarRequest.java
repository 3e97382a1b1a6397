/*
 * Links a photo to a user by posting id and photoId to ApiConfig.uploadUserPicUrl; the reply is
 * read as an EmptyResponse.
 */
package com.talsarel.school.h.account;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class SetAvatarRequest extends BaseHttpRequest {

	/**
	 * Both fields default to empty strings, but the constructor always overwrites them, so they
	 * hold whatever the caller passed, null included.
	 */
	private String	userId	= "";
	private String	photoId	= "";

	public SetAvatarRequest(String userId, String photoId) {
		this.userId = userId;
		this.photoId = photoId;

		setMethod(2);
		setAbsoluteURI(ApiConfig.uploadUserPicUrl);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new EmptyResponse();
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", userId));
		params.add(new BasicNameValuePair("photoId", photoId));

		return params;
	}

}
