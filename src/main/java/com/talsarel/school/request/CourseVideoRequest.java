/*
 * Lists playback videos for a course by posting an id and a course id, and parses the reply as a
 * paged CourseVideo list.
 */
package com.talsarel.school.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.gaojiao.CourseVideo;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseVideoRequest extends BaseHttpRequest {

	private String id;
	private String courseId;
	
	public CourseVideoRequest(String id, String courseId) {
		this.id = id;
		this.courseId = courseId;
		setMethod(2);
		// schoolMasterServiceURL is read once, when the constructor runs, so it must be set before
		// the request is built. Later changes do not reach an existing instance.
		setAbsoluteURI(SchoolApplication.schoolMasterServiceURL + ApiConfig.playbackUrlListPath);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new PagedListResponse<CourseVideo>(CourseVideo.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("id", id));
        // The course id uses the key course_id, not the courseId spelling the other requests here
        // use.
        paramList.add(new BasicNameValuePair("course_id", courseId));
		return paramList;
	}
	
	

}
