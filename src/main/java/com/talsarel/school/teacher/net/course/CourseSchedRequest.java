/*
 * Fetches a color and a noUnderstandNum count for one course schedule by putting both ids in the
 * query string. No method is set, so the base class default applies.
 */
package com.talsarel.school.teacher.net.course;

import com.alibaba.fastjson.JSONObject;
import com.talsarel.school.net.ApiConfig;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.BaseJSONRsponse;

public class CourseSchedRequest extends BaseHttpRequest {
	public CourseSchedRequest(String id, String courseSchedId) {
		setAbsoluteURI(ApiConfig.teacherStatusUrl + "?id=" + id + "&courseSchedId="+courseSchedId);
	}
	@Override
	public BaseHttpResponse createResponse() {
		return new CourseColorResponse();
	}
	
	public static class CourseColorResponse extends BaseJSONRsponse {

		public int noUnderstandNum = 0;
		public String color;		
		
		@Override
		protected boolean extractBody(JSONObject bodyObj) {
			this.color = bodyObj.getString("color");
			// A missing count leaves the default of 0, and a non-numeric one resets it to 0. For
			// example, "3" gives 3 and "x" gives 0. Body extraction never reports failure.
			String temp = bodyObj.getString("noUnderstandNum");
			if(temp != null){
				try {
					this.noUnderstandNum = Integer.parseInt(temp);
				} catch (NumberFormatException e) {
					this.noUnderstandNum = 0;
				}
			}
			return true;
		}
		
	}
}
