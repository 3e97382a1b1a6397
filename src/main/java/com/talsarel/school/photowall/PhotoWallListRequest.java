/*
 * Posts the "myPhotoWallImages" method with a topic id and a user id to the shared photo wall
 * path, and parses the reply as one PictureWallMine object. The constructor only stores the two
 * ids and sets the method code and URI. getPostParams reads the fields when it is called, so the
 * setters can change the values up to that point.
 */
package com.talsarel.school.photowall;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.PictureWallMine;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public final class PhotoWallListRequest extends BaseHttpRequest {

	@Nullable
	private String topicId;
	@Nullable
	private String userId;

	/**
	 * The constructor takes userId first and topicId second, the reverse of the field order, so
	 * callers must pass the user id first.
	 */
	public PhotoWallListRequest(@Nullable String userId, @Nullable String topicId) {
		this.topicId = topicId;
		this.userId = userId;

		setMethod(2);
		setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.photoWallPath);
	}

	@Override
	@NonNull
	public BaseHttpResponse createResponse() {
		return new ObjectResponse(PictureWallMine.class);
	}

	@Override
	@NonNull
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList();
		// Pairs go in a fixed order: method, then topicId, then userId.
		params.add(new BasicNameValuePair("method", "myPhotoWallImages"));
		params.add(new BasicNameValuePair("topicId", topicId));
		params.add(new BasicNameValuePair("userId", userId));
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

	public final void setTopicid(@Nullable String topicId) {
		this.topicId = topicId;
	}

	public final void setUserid(@Nullable String userId) {
		this.userId = userId;
	}
}
