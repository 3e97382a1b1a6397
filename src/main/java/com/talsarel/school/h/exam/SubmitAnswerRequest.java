/*
 * Submits a student's answer to one question record, with optional picture ids, and expects an
 * empty reply. Both constructors store the same four fields and target the same URL. getPostParams
 * later turns those fields into the form parameters, leaving picIds out when it is empty.
 */
package com.talsarel.school.h.exam;

import android.text.TextUtils;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class SubmitAnswerRequest extends BaseHttpRequest {
    private String id;
    private String questionRecordId;
    private String picIds;
    private String answerContent;

    /**
     * Takes picIds already joined by the caller and stores it unchanged.
     */
    public SubmitAnswerRequest(String id, String questionRecordId, String answerContent, String picIds) {
        setMethod(2);
        this.id = id;
        this.questionRecordId = questionRecordId;
        this.answerContent = answerContent;
        this.picIds = picIds;
        setAbsoluteURI(ApiConfig.stuSaveAnswerZgtUrl);
    }

    public SubmitAnswerRequest(String id, String questionRecordId, String answerContent, List<String> picIds) {
        setMethod(2);
        // join picture ids with commas
        StringBuilder builder = new StringBuilder();
        // For ["a","b"] the loop builds "a,b," and the trim below drops the final comma to give
        // "a,b"; a null list throws NullPointerException here.
        for (String str : picIds) {
            builder.append(str).append(",");
        }
        // The guard keeps an empty list from deleting at index -1, so picIds stays "", which
        // getPostParams then omits.
        if (builder.length() != 0) {
            builder.delete(builder.length() - 1, builder.length());
        }
        this.id = id;
        this.questionRecordId = questionRecordId;
        this.answerContent = answerContent;
        this.picIds = builder.toString();
        setAbsoluteURI(ApiConfig.stuSaveAnswerZgtUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new EmptyResponse();
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("questionRecordId", questionRecordId));
        params.add(new BasicNameValuePair("answerContent", answerContent));
        if (!TextUtils.isEmpty(picIds)) {
            params.add(new BasicNameValuePair("picIds", picIds));
        }
        return params;
    }
}
