/*
 * Posts a user id and a course id to ApiConfig.studyDataPath on the host in
 * SchoolApplication.bigDataIp, not on VE_URL. The reply is parsed into a single StudyDataBean.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.StudyDataBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

public class StudyDataRequest  extends BaseHttpRequest{

	private String userId;
	private String courseId;
	
	public StudyDataRequest(String userId, String courseId) {
		this.userId = userId;
		this.courseId = courseId;
		this.setMethod(2);
		this.setAutoRequest(true);
		// Host and path are joined once at construction, so bigDataIp must already hold its value
		// when this request is built.
		setAbsoluteURI(SchoolApplication.bigDataIp + ApiConfig.studyDataPath);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ObjectResponse<StudyDataBean>(StudyDataBean.class);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		// The keys are userId and courseId, and there is no plain id pair as in most course
		// requests here.
		values.add(new BasicNameValuePair("userId", userId));
		values.add(new BasicNameValuePair("courseId", courseId));
		return values;
	}
}
