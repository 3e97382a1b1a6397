/*
 * Fetches one page of YuXi items for a single section of a course from
 * ApiConfig.sectionPreviewWorkUrl. It uses the same entity and paging keys as YuXiListRequest,
 * with sectionId in place of jxrlId and myOrAll. Every value is fixed at construction, so each
 * page needs a new instance.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.entitys.YuXi;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class YuXiPageRequest extends BaseHttpRequest {
    private String id;// 用户id
    private String courseId;// 课程id
    private String sectionId;// 章节id

    private int pageOffset;

    public YuXiPageRequest(String id, String courseId, String sectionId, int pageOffset) {
        this.id = id;
        this.courseId = courseId;
        this.sectionId = sectionId;
        this.pageOffset = pageOffset;

        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(ApiConfig.sectionPreviewWorkUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<YuXi>(YuXi.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("courseId", courseId));
        params.add(new BasicNameValuePair("sectionId", sectionId));
        params.add(new BasicNameValuePair("pageOffset", "" + pageOffset));
        // The page size is always 10, and the offset is sent as the decimal text of pageOffset, so
        // 0 becomes "0".
        params.add(new BasicNameValuePair("pageSize", "10"));

        return params;
    }

}
