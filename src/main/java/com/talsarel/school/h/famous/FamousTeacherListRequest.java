/*
 * Builds the famous-teacher list request for a given type. The full URL is fixed in the
 * constructor, and the reply is parsed as a paged list of FindTeacherVideoData, the same item type
 * the other teacher requests use.
 */
package com.talsarel.school.h.famous;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.FindTeacherVideoData;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/***
 * 校园名课的名师
 *
 */
public class FamousTeacherListRequest extends BaseHttpRequest {

    public FamousTeacherListRequest(String type) {
        setMethod(2);
        setAutoRequest(true);
        // Example: type 1 gives ...?method=getFamousTeacherList&type=1.
        setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.commonActionPath
                + "?method=getFamousTeacherList&type=" + type);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<>(FindTeacherVideoData.class);
    }
}
