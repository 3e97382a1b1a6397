/*
 * Sends the same three ids as CourseSchedRequest, under the same keys, but to courseDataUrl. It
 * parses the reply into a single NumbersPlayed object through ObjectResponse rather than a paged
 * list.
 */
package com.talsarel.school.h.coursesched;

import com.talsarel.school.entitys.NumbersPlayed;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class NumbersPlayedRequest extends BaseHttpRequest {

  private String recordId;
  private String courseId;
  private String courseSchedId;
  
  public NumbersPlayedRequest(String recordId, String courseId, String courseSchedId) {
    this.recordId = recordId;
    this.courseId = courseId;
    this.courseSchedId = courseSchedId;
    // Same method code as the other form-parameter requests in this package. The URL carries no
    // query string.
    setMethod(2);
    setAbsoluteURI(ApiConfig.courseDataUrl);
  }
  
  @Override
  public BaseHttpResponse createResponse() {
    return new ObjectResponse<NumbersPlayed>(NumbersPlayed.class);
  }
  
  @Override
  public List<NameValuePair> getPostParams(){
    // Keys and their order match CourseSchedRequest and ClassStudentNumbersRequest. The record id
    // travels under the key id.
    List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
    paramsList.add(new BasicNameValuePair("id",recordId));
    paramsList.add(new BasicNameValuePair("courseId",courseId));
    paramsList.add(new BasicNameValuePair("courseSchedId",courseSchedId));
    return paramsList;
  }

}
