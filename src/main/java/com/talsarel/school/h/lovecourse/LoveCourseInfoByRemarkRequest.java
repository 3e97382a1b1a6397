/*
 * Fetches a paged list of LoveCourseInfo from subjectSubsetUrl, narrowed by a remark query
 * parameter.
 */
package com.talsarel.school.h.lovecourse;

import com.talsarel.school.entitys.LoveCourseInfo;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class LoveCourseInfoByRemarkRequest extends BaseHttpRequest {

  public LoveCourseInfoByRemarkRequest(String remark) {
    setMethod(2);
    // The remark is appended as given, so it must already be URL-safe. A null remark becomes the
    // text 'null'.
    setAbsoluteURI(ApiConfig.subjectSubsetUrl+"?remark="+remark);
  }

  @Override
  public BaseHttpResponse createResponse() {
    return new PagedListResponse<LoveCourseInfo>(LoveCourseInfo.class);
  }

}
