/*
 * Posts the fixed method getAddOpenCourseList and a user id to ApiConfig.openCourseAppPath under
 * SchoolApplication.VE_URL. The reply is parsed as a paged list whose item type the caller may
 * choose.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.BuildCourse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

public class OpenCourseListRequest extends BaseHttpRequest {
	
	private String userId;
	/** 列表项的类型: 学生端是 BuildCourse, 教师端按 CreateCourseInfoBean 读 */
	private Class<?> itemClass = BuildCourse.class;

	public OpenCourseListRequest(String userId, Class<?> itemClass) {
		// Java requires this call to come first. It leaves itemClass at its BuildCourse
		// initializer, which the next line then replaces with the caller's class.
		this(userId);
		this.itemClass = itemClass;
	}

	public OpenCourseListRequest(String userId) {
		this.userId = userId;
		this.setMethod(2);
		this.setAutoRequest(true);
		setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.openCourseAppPath);
	}

	@Override
	public BaseHttpResponse createResponse() {
		// The raw type accepts any Class, so the item type is decided at run time by itemClass.
		return new PagedListResponse(itemClass);
	}

	@Override
	public List<NameValuePair> getPostParams() {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("method", "getAddOpenCourseList"));
		values.add(new BasicNameValuePair("userId", userId));
		return values;
	}

}
