/*
 * Builds a delete-image call to the photo wall endpoint. The constructor stores the user and image
 * ids and fixes the method code and URI. getPostParams turns the current field values into form
 * pairs, and createResponse supplies a StatusInfoResponse to parse the reply. getPostParams reads
 * the fields each time it runs, so calling setImageid or setUserid before then changes what is
 * sent.
 */
package com.talsarel.school.photowall;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public final class DelPhotoWallImageRequest extends BaseHttpRequest {

	@Nullable
	private String userId;
	@Nullable
	private String imageId;

	public DelPhotoWallImageRequest(@Nullable String userId, @Nullable String imageId) {
		this.userId = userId;
		this.imageId = imageId;

		// Method code 2 is used by each request in this package that overrides getPostParams; the
		// requests that carry their values in the query string use 1 instead.
		setMethod(2);
		setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.photoWallPath);
	}

	@Override
	@NonNull
	public BaseHttpResponse createResponse() {
		return new StatusInfoResponse();
	}

	@Nullable
	public final String getImageid() {
		return imageId;
	}

	@Override
	@NonNull
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList();
		// The "method" pair selects the operation on photoWallPath, which the other photo wall
		// requests share with their own method names.
		params.add(new BasicNameValuePair("method", "delPhotoWallImage"));
		params.add(new BasicNameValuePair("imageId", imageId));
		params.add(new BasicNameValuePair("userId", userId));
		return params;
	}

	@Nullable
	public final String getUserid() {
		return userId;
	}

	public final void setImageid(@Nullable String imageId) {
		this.imageId = imageId;
	}

	public final void setUserid(@Nullable String userId) {
		this.userId = userId;
	}
}
