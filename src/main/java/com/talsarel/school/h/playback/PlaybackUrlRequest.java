/*
 * Builds the URL by appending the playback path and course_id to baseUrl, so baseUrl must end with
 * a slash. For example, courseId 7 gives baseUrl +
 * "app/playback/get_playback_urls.action?course_id=7". The reply is parsed into a LiveUrl.
 */
package com.talsarel.school.h.playback;

import com.talsarel.school.entitys.LiveUrl;
import com.talsarel.school.net.response.ObjectResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class PlaybackUrlRequest extends BaseHttpRequest {

	public PlaybackUrlRequest(String baseUrl, String courseId) {

		setMethod(1);
		setAbsoluteURI(baseUrl + "app/playback/get_playback_urls.action?course_id=" + courseId);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ObjectResponse<LiveUrl>(LiveUrl.class);
	}

}
