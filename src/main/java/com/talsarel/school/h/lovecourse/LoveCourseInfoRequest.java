/*
 * Fetches a paged list of LoveCourseInfo from subjectUrl, with no parameters.
 */
package com.talsarel.school.h.lovecourse;

import com.talsarel.school.entitys.LoveCourseInfo;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class LoveCourseInfoRequest extends BaseHttpRequest {
  public LoveCourseInfoRequest () {
    setMethod(2);
    // Unlike LoveCourseInfoByRemarkRequest, no query string is added, so the URL alone selects the
    // data.
    setAbsoluteURI(ApiConfig.subjectUrl);
  }

  @Override
  public BaseHttpResponse createResponse () {
    return new PagedListResponse<LoveCourseInfo>(LoveCourseInfo.class);
  }
}
