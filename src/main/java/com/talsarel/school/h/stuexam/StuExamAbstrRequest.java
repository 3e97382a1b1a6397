/*
 * Fetches a paged list of StuExamAbstr for one id passed in the query string.
 */
package com.talsarel.school.h.stuexam;

import com.talsarel.school.entitys.StuExamAbstr;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class StuExamAbstrRequest extends BaseHttpRequest {
  public StuExamAbstrRequest(String id) {
    // There is no setMethod call, so the base default method applies. The id is appended as given.
    setAbsoluteURI(ApiConfig.stuExamAbstrUrl + "?id=" + id);
  }

  @Override
  public BaseHttpResponse createResponse () {
    return new PagedListResponse<StuExamAbstr>(StuExamAbstr.class);
  }
}
