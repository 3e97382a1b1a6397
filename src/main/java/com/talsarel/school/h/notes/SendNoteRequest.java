/*
 * Sends a note's text content for the given id to the feedback URL and expects an empty reply. The
 * constructor stores both values with method code 2. getPostParams returns them as the id and
 * content form pairs, in that order.
 */
package com.talsarel.school.h.notes;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class SendNoteRequest extends BaseHttpRequest {
    private String id;
    private String content;

    public SendNoteRequest(String id, String content) {
        this.id = id;
        this.content = content;
        setMethod(2);
        setAbsoluteURI(ApiConfig.addFeedbackUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new EmptyResponse();
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        // Content goes as given, so an empty string is still posted.
        params.add(new BasicNameValuePair("content", content));
        return params;
    }
}
