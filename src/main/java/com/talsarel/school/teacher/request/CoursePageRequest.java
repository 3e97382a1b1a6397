/*
 * Builds a request for one page of ClassSchedule records, keyed by an item id and a course id, and
 * sends it to the URL in ApiConfig.evaluatePagerUrl. The constructor fixes the method, the
 * auto-request flag and the URL. The framework then calls getPostParams for the form fields and
 * createResponse for a PagedListResponse that parses the reply.
 */
package com.talsarel.school.teacher.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.ClassSchedule;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * @Description: 课程信息网络访问请求
 */
public class CoursePageRequest extends BaseHttpRequest {

    /**
     * Sent under the generic form name "id", not "itemId".
     */
    private String itemId;
    private String courseId;
    /**
     * The offset and page size are sent as plain numbers. No range check is made here, so 0 or a
     * negative value goes out unchanged.
     */
    private int pageOffset;
    private int pageSize;

    public CoursePageRequest(String itemId, String courseId, int pageOffset,
                             int pageSize) {
        super();
        this.itemId = itemId;
        this.courseId = courseId;
        this.pageOffset = pageOffset;
        this.pageSize = pageSize;

        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(ApiConfig.evaluatePagerUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new PagedListResponse<>(ClassSchedule.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", itemId));
        params.add(new BasicNameValuePair("courseId", courseId));
        // Concatenating with "" turns the int into its decimal text, so an offset of 20 is posted
        // as "20".
        params.add(new BasicNameValuePair("pageOffset", pageOffset + ""));
        params.add(new BasicNameValuePair("pageSize", pageSize + ""));
        return params;
    }

}
