/*
 * Asks the photo wall endpoint for one topic's detail. The constructor records the topic id and
 * sets the same method code and URI as the other posting photo wall requests. getPostParams sends
 * the "toLookPhotoWall" method name with that id, and createResponse expects a single
 * PictureWallDetail object.
 */
package com.talsarel.school.photowall;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.PictureWallDetail;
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

public final class PhotoWallDetailRequest extends BaseHttpRequest {

	@Nullable
	private String topicId;

	public PhotoWallDetailRequest(@Nullable String topicId) {
		this.topicId = topicId;

		setMethod(2);
		setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.photoWallPath);
	}

	@Override
	@NonNull
	public BaseHttpResponse createResponse() {
		return new ObjectResponse(PictureWallDetail.class);
	}

	@Override
	@NonNull
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> params = new ArrayList();
		params.add(new BasicNameValuePair("method", "toLookPhotoWall"));
		// topicId is read when this runs, so a value set through setTopicid after construction is
		// the one sent; a null id is placed in the pair unchanged.
		params.add(new BasicNameValuePair("topicId", topicId));
		return params;
	}

	@Nullable
	public final String getTopicid() {
		return topicId;
	}

	public final void setTopicid(@Nullable String topicId) {
		this.topicId = topicId;
	}
}
