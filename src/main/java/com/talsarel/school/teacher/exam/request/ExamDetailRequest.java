/*
 * Asks for one exam's details with method code 1, passing id and examId in the query string, and
 * reads the reply as a single MyTest object.
 */
package com.talsarel.school.teacher.exam.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.entitys.MyTest;

import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class ExamDetailRequest extends BaseHttpRequest {
    public ExamDetailRequest(String id, String examId){
        setMethod(1);
        // A null id or examId is concatenated as the text "null".
        setAbsoluteURI(ApiConfig.examDetailUrl + "?id=" + id + "&examId=" + examId);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new ObjectResponse<MyTest>(MyTest.class);
    }
}
