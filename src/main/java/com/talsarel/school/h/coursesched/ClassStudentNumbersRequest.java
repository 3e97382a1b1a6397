/*
 * Sends a record id, course id and schedule id to courseAttendanceUrl and parses the reply as a
 * paged list of ClassStudentNumbers. The constructor only stores the ids, and getPostParams turns
 * them into form parameters.
 */
package com.talsarel.school.h.coursesched;

import com.talsarel.school.entitys.ClassStudentNumbers;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class ClassStudentNumbersRequest extends BaseHttpRequest {

  private String recordId;
  private String courseId;
  private String courseSchedId;
  
  public ClassStudentNumbersRequest(String recordId, String courseId, String courseSchedId) {
    this.recordId = recordId;
    this.courseId = courseId;
    this.courseSchedId = courseSchedId;
    // Only a cache mode is set, and there is no setMethod call. The request method is therefore
    // whatever BaseHttpRequest uses by default.
    super.setCacheMethod(2);
    setAbsoluteURI(ApiConfig.courseAttendanceUrl);
  }
  
  @Override
  public BaseHttpResponse createResponse() {
    return new PagedListResponse<ClassStudentNumbers>(ClassStudentNumbers.class);
  }
  
  @Override
  public List<NameValuePair> getPostParams(){
    // Built fresh on each call from the stored fields, in the order id, courseId, courseSchedId.
    List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
    paramsList.add(new BasicNameValuePair("id",recordId));
    paramsList.add(new BasicNameValuePair("courseId",courseId));
    paramsList.add(new BasicNameValuePair("courseSchedId",courseSchedId));
    return paramsList;
  }

}
