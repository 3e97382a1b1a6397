/*
 * Fetches a paged list of StuExamAbstrListByCourseId for an id and a course id, both passed in the
 * query string.
 */
package com.talsarel.school.h.stuexam;

import com.talsarel.school.entitys.StuExamAbstrListByCourseId;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class StuExamAbstrListByCourseRequest extends BaseHttpRequest {
  public StuExamAbstrListByCourseRequest(String id, String courseId) {
    // With id "7" and courseId "3", the URL ends in "?id=7&courseId=3". Both values are appended
    // as given.
    setAbsoluteURI(ApiConfig.stuExamAbstrListByCourseIdUrl + "?id=" + id+"&courseId="+courseId);
  }

  @Override
  public BaseHttpResponse createResponse () {
    return new PagedListResponse<StuExamAbstrListByCourseId>(StuExamAbstrListByCourseId.class);
  }
}
