/*
 * Fetches a paged list of LoveCourseZuzhiInfo from schoolCourseUrl, selected by a zuZhi query
 * parameter.
 */
package com.talsarel.school.h.lovecourse;

import com.talsarel.school.entitys.LoveCourseZuzhiInfo;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class LoveCourseZuzhiRequest extends BaseHttpRequest {

  public LoveCourseZuzhiRequest(String zuZhi) {
    setMethod(2);
    // zuZhi is appended as given, so it must already be URL-safe. A null value becomes the text
    // 'null'.
    setAbsoluteURI(ApiConfig.schoolCourseUrl+"?zuZhi="+zuZhi);
  }

  @Override
  public BaseHttpResponse createResponse() {
    return new PagedListResponse<LoveCourseZuzhiInfo>(LoveCourseZuzhiInfo.class);
  }

}
