/*
 * Calls the getZsdCalendarList method at courseInfoPath under SchoolApplication.VE_URL and reads
 * the reply as a paged list of ChapterData. It sends xqCode, xkhId and courseId as given, with no
 * paging keys.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.ChapterData;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class ZsdCalendarListRequest extends BaseHttpRequest {
    private String xqCode;

    private String xkhId;

    private String courseId;

    /**
     * The constructor takes courseId before xkhId, while the form sends xkhId before courseId, so
     * callers must follow the signature rather than the key order.
     */
    public ZsdCalendarListRequest(String xqCode, String courseId, String xkhId) {
        this.xqCode = xqCode;
        this.xkhId = xkhId;
        this.courseId = courseId;

        setMethod(2);
        // setAutoRequest is not called, so this request keeps the base class's starting setting,
        // as JoinCourseRequest does.
        setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.courseInfoPath);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<ChapterData>(ChapterData.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // 方法名
        params.add(new BasicNameValuePair("method", "getZsdCalendarList"));
        params.add(new BasicNameValuePair("xqCode", this.xqCode));
        params.add(new BasicNameValuePair("xkhId", this.xkhId));
        params.add(new BasicNameValuePair("courseId", this.courseId));

        return params;
    }
}
