/*
 * Builds a video-list request whose server method and query keys depend on the type string, and
 * parses each reply as a paged list of FindTeacherVideoData items.
 */
package com.talsarel.school.h.famous;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.FindTeacherVideoData;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/***
 * 校园名课视频
 *
 */
public class FamousCourseVideoRequest extends BaseHttpRequest {

    /**
     * @param type     视频类型
     * @param category 视频类型-的类型id
     * @param uuid     type 为 "3" 时作为 semesterId
     */
    public FamousCourseVideoRequest(String type, String category, String uuid) {
        setMethod(2);

        setAutoRequest(true);

        // type is compared by calling equals on it, so a null type throws NullPointerException.
        // Any value other than 4, 1 or 3 falls to the last branch; for example, type 2 with
        // category 7 gives ...?method=getJps&type=2&category=7.
        if (type.equals("4")) {
            setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.commonActionPath
                    + "?method=getFamousGoodCourseVideoData&type=" + type + "&category=" + category);
        } else if (type.equals("1")) {
            // This branch sends only type; category and uuid are ignored.
            setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.commonActionPath
                    + "?method=getFamousTeacher&type=" + type);
        } else if (type.equals("3")) {
            // Only this branch uses uuid, and it sends it as semesterId. Values are appended as
            // given, with no encoding step here.
            setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.commonActionPath
                    + "?method=getJps&type=" + type + "&category=" + category + "&semesterId=" + uuid);
        } else {
            setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.commonActionPath
                    + "?method=getJps&type=" + type + "&category=" + category);
        }
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<>(FindTeacherVideoData.class);
    }
}
