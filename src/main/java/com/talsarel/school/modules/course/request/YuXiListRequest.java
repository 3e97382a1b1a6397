/*
 * Fetches one page of YuXi items for a course and jxrlId from ApiConfig.coursePreviewWorkNewUrl,
 * filtered by myOrAll. The constructor fixes every value, so each page needs a new instance.
 * getPostParams adds the offset as text and a fixed page size.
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

public class YuXiListRequest extends BaseHttpRequest {
    private String id;// 用户id
    private String courseId;// 课程id
    private String jxrlId;// 教学日历id

    private int pageOffset;

    /**
     * Sent verbatim as myOrAll; no value is checked here.
     */
    private String myOrAll;

    public YuXiListRequest(String id, String courseId, String jxrlId, String myOrAll, int pageOffset) {
        this.id = id;
        this.courseId = courseId;
        this.jxrlId = jxrlId;
        this.pageOffset = pageOffset;
        this.myOrAll = myOrAll;

        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(ApiConfig.coursePreviewWorkNewUrl);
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
        params.add(new BasicNameValuePair("jxrlId", jxrlId));
        params.add(new BasicNameValuePair("myOrAll", myOrAll));
        // The int becomes text by concatenation, so a pageOffset of 20 is sent as "20", and a
        // negative value goes out unchanged, for example "-1".
        params.add(new BasicNameValuePair("pageOffset", "" + pageOffset));
        // pageSize is always "10" whatever the caller needs; a different size means changing this
        // line.
        params.add(new BasicNameValuePair("pageSize", "10"));

        return params;
    }

}
