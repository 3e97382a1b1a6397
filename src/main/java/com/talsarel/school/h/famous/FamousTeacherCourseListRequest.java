/*
 * Builds the request for one famous teacher's course list. It puts type and the second argument
 * directly into the query string and parses the reply as a paged list of FindTeacherVideoData.
 */
package com.talsarel.school.h.famous;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.FindTeacherVideoData;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/***
 * 校园名课的名师课堂内容
 *
 */
public class FamousTeacherCourseListRequest extends BaseHttpRequest {

    public FamousTeacherCourseListRequest(String type, String famousCourseId) {
        setMethod(2);
        setAutoRequest(true);
        // The famousCourseId argument is sent under the famousTeacherName key, not under a
        // course-id key.
        setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.commonActionPath
                + "?method=getFamousTeacherCourseList&type=" + type + "&famousTeacherName=" + famousCourseId);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<>(FindTeacherVideoData.class);
    }
}
