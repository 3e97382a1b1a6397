/*
 * Sends one of two status updates for a YuXi item to coursePreviewPath under
 * SchoolApplication.VE_URL, choosing the method field by whether resourceId is set. Both variants
 * share courseId, previewId and stuId, and the reply is read as a StatusInfoResponse.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class YuXiStatusRequest extends BaseHttpRequest {

    private String courseId;

    private String previewId;

    private String resourceId;

    private String stuId;

    /**
     * Sent only in the budongYuxi branch; it is dropped when resourceId is empty.
     */
    private String pageNumber;

    public YuXiStatusRequest(String courseId, String previewId, String resourceId, String stuId, String pageNumber) {
        this.courseId = courseId;
        this.previewId = previewId;
        this.resourceId = resourceId;
        this.stuId = stuId;
        this.pageNumber = pageNumber;

        setMethod(2);
        setAutoRequest(true);
        setAbsoluteURI(SchoolApplication.VE_URL + ApiConfig.coursePreviewPath);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new StatusInfoResponse();
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The null test comes first, so equals is never called on null. A resourceId of null or ""
        // takes the else branch and drops pageNumber, while a resourceId of "12" selects
        // budongYuxi and sends both resourceId and pageNumber.
        if (resourceId != null && !resourceId.equals("")) {
            // 标记资源的某页不懂
            params.add(new BasicNameValuePair("method", "budongYuxi"));
            params.add(new BasicNameValuePair("resourceId", resourceId));
            params.add(new BasicNameValuePair("pageNumber", pageNumber));
        } else {
            // 完成预习
            params.add(new BasicNameValuePair("method", "wanchengYuxi"));
        }
        params.add(new BasicNameValuePair("courseId", courseId));
        params.add(new BasicNameValuePair("previewId", previewId));
        params.add(new BasicNameValuePair("stuId", stuId));

        return params;
    }

}
