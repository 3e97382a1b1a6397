/*
 * Posts id, pageOffset and pageSize to ApiConfig.resByTagUrl and reads one page of CourseInfo
 * items. The constructor stores the three values and fixes method code 2 and the URI, and
 * getPostParams turns them into form pairs.
 */
package com.talsarel.school.teacher.paged.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.CourseInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class PagedListRequest extends BaseHttpRequest {
    private String id;
    private int pageOffset;
    private int pageSize;

    public PagedListRequest(String id, int pageOffset, int pageSize) {
        this.id = id;
        this.pageOffset = pageOffset;
        this.pageSize = pageSize;

        setMethod(2);
        setAbsoluteURI(ApiConfig.resByTagUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<CourseInfo>(CourseInfo.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        // 拼接Post参数对象(参数名 -> 参数值)
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // 按次序拼接参数

        params.add(new BasicNameValuePair("id", id));
        // pageOffset and pageSize go out as decimal text, so 0 and 15 become "0" and "15", with no
        // range check.
        params.add(new BasicNameValuePair("pageOffset", pageOffset + ""));
        params.add(new BasicNameValuePair("pageSize", pageSize + ""));

        return params;
    }
}
