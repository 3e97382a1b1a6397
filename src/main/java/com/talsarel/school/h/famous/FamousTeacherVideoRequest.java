/*
 * Builds the request for one famous teacher's videos, keyed by type, teacher name and a third id,
 * and parses the reply as a paged list of FindTeacherVideoData.
 */
package com.talsarel.school.h.famous;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.FindTeacherVideoData;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/***
 * 校园名课的视频内容
 *
 */
public class FamousTeacherVideoRequest extends BaseHttpRequest {

    public FamousTeacherVideoRequest(String type, String name, String semesterId) {
        setMethod(2);
        setAutoRequest(true);
        // The semesterId argument is sent as famousCourseId. name is appended as given after
        // famousTeacherName, so spaces or ampersands in it reach the query string raw.
        setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.commonActionPath
                + "?method=getFamousTeacherVideoData&type=" + type + "&famousTeacherName=" + name + "&famousCourseId=" + semesterId);

    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<>(FindTeacherVideoData.class);
    }
}
