/*
 * Sends a record id, course id and schedule id to updateCoursePlayDataUrl as the form parameters
 * id, courseId and courseSchedId. A StatusInfoResponse reads the reply.
 */
package com.talsarel.school.h.coursesched;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseSchedRequest extends BaseHttpRequest {

  private String recordId;
  private String courseId;
  private String courseSchedId;
  
  public CourseSchedRequest(String recordId, String courseId, String courseSchedId) {
    this.recordId = recordId;
    this.courseId = courseId;
    this.courseSchedId = courseSchedId;
    // Method code 2 is also used by NumbersPlayedRequest and ResourceRequest. The ids reach the
    // server only through getPostParams, not the URL.
    setMethod(2);
    setAbsoluteURI(ApiConfig.updateCoursePlayDataUrl);
  }
  
  @Override
  public BaseHttpResponse createResponse() {
    return new StatusInfoResponse();
  }
  
  @Override
  public List<NameValuePair> getPostParams(){
    // A new list is made per call, so callers may change it without touching the stored ids.
    List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
    paramsList.add(new BasicNameValuePair("id",recordId));
    paramsList.add(new BasicNameValuePair("courseId",courseId));
    paramsList.add(new BasicNameValuePair("courseSchedId",courseSchedId));
    return paramsList;
  }

}
