/*
 * Fetches a paged list of Student records. Unlike the other requests here, it calls setMethod(1)
 * and passes all three ids in the query string, since it supplies no getPostParams.
 */
package com.talsarel.school.teacher.request;

import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * @Description:获取学生列表信息
 */
public class StudentListRequest extends BaseHttpRequest {

    public StudentListRequest(String id, String courseId, String courseSchedId) {
        super();

        setMethod(1);
        // The ids are concatenated without URL encoding, so they must not contain characters such
        // as & or spaces. A null id is sent as the text "null".
        setAbsoluteURI(ApiConfig.evaluateStuListUrl + "?id=" + id + "&courseId=" + courseId + "&courseSchedId=" + courseSchedId);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<>(Student.class);
    }

}
