/*
 * Fetches a paged list of StuErrAbstr for one id passed in the query string.
 */
package com.talsarel.school.h.stuexam;

import com.talsarel.school.entitys.StuErrAbstr;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class StuErrAbstrRequest extends BaseHttpRequest {
  public StuErrAbstrRequest(String id) {
    // There is no setMethod call, so the base default method applies. The id must already be
    // URL-safe.
    setAbsoluteURI(ApiConfig.stuErrorAbstrUrl + "?id=" + id);
  }

  @Override
  public BaseHttpResponse createResponse () {
    return new PagedListResponse<StuErrAbstr>(StuErrAbstr.class);
  }
}
