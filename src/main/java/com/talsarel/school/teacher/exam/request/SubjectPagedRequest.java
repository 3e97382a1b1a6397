/*
 * Posts a paged search over exam data to ApiConfig.schoolExamUrl, filtered by primary subject, an
 * optional sub-subject and search text. The reply is read as one ExamData object rather than as a
 * paged list. The constructor only stores the filters and fixes method code 2 and the URI, while
 * getPostParams decides which of the filters go out.
 */
package com.talsarel.school.teacher.exam.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.entitys.ExamData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class SubjectPagedRequest extends BaseHttpRequest {
    private String id;
    private int pageOffset;
    private int pageSize;
    private String priSubject;
    private String subSubject;
    private String searchName;

    public SubjectPagedRequest(String id, int pageOffset, int pageSize, String priSubject, String subSubject, String searchName) {
        this.id = id;
        this.pageOffset = pageOffset;
        this.pageSize = pageSize;
        this.priSubject = priSubject;
        this.subSubject = subSubject;
        this.searchName = searchName;

        setMethod(2);
        setAbsoluteURI(ApiConfig.schoolExamUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new ObjectResponse<ExamData>(ExamData.class);
    }

    @Override
    public List<NameValuePair> getPostParams() {
        // 拼接Post参数对象(参数名 -> 参数值)
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // 按次序拼接参数

        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("pageOffset", pageOffset + ""));
        params.add(new BasicNameValuePair("pageSize", pageSize + ""));
        params.add(new BasicNameValuePair("priSubject", priSubject));
        params.add(new BasicNameValuePair("searchName", searchName));
        // subSubject is left out entirely when it is null, empty or the literal text "null", so a
        // blank choice means no sub-subject filter; priSubject and searchName are always added.
        if (subSubject != null && !"".equals(subSubject) && !"null".equals(subSubject))
            params.add(new BasicNameValuePair("subSubject", subSubject));

        return params;
    }
}
