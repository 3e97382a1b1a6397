/*
 * Posts the "relPhotoWallImages" method to the photo wall path with a topic id, user id, user name
 * and an ids string, and reads a StatusInfoResponse back. The constructor URL-encodes the user
 * name once and stores the encoded form. getPostParams then sends that form and getUsername
 * returns it, while setUsername stores its argument as given, without encoding.
 */
package com.talsarel.school.photowall;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public final class RelPhotoWallImagesRequest extends BaseHttpRequest {


	@Nullable
	private String ids;
	@Nullable
	private String topicId;
	@Nullable
	private String userId;
	@Nullable
	private String userName;

	public RelPhotoWallImagesRequest(@Nullable String userId, @Nullable String userName, @Nullable String topicId, @Nullable String ids) {
		this.userId = userId;
		try {
			// A null userName makes URLEncoder throw NullPointerException here. Spaces become plus
			// signs, so "Ann Lee" is stored as "Ann+Lee". Every Java platform must support UTF-8,
			// so the catch below is not expected to run.
			this.userName = URLEncoder.encode(userName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		this.topicId = topicId;
		this.ids = ids;

		setMethod(2);
		setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.photoWallPath);
	}

	@Override
	@NonNull
	public BaseHttpResponse createResponse() {
		return new StatusInfoResponse();
	}

	@Nullable
	public final String getIds() {
		return ids;
	}

	@Override
	@NonNull
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList();
		params.add(new BasicNameValuePair("method", "relPhotoWallImages"));
		params.add(new BasicNameValuePair("topicId", topicId));
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("userName", userName));
		params.add(new BasicNameValuePair("id", ids));
		return params;
	}

	@Nullable
	public final String getTopicid() {
		return topicId;
	}

	@Nullable
	public final String getUserid() {
		return userId;
	}

	@Nullable
	public final String getUsername() {
		return userName;
	}

	public final void setIds(@Nullable String ids) {
		this.ids = ids;
	}

	public final void setTopicid(@Nullable String topicId) {
		this.topicId = topicId;
	}

	public final void setUserid(@Nullable String userId) {
		this.userId = userId;
	}

	public final void setUsername(@Nullable String userName) {
		this.userName = userName;
	}
}
