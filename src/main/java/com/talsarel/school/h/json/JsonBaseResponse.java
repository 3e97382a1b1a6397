/*
 * Base class for JSON replies. parseInputStream stores the raw text, parses it, and checks STATUS
 * for a server-side error. Only when STATUS shows no error does it hand the object to the
 * subclass's parseJson. A null result means success; every other outcome is an ErrorResponse.
 */
package com.talsarel.school.h.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import org.tbbj.framework.protocol.ErrorResponse;

public abstract class JsonBaseResponse {

    private String responseContent;

    /**
     * Returns null both for null content and when parsing throws, because the JSONException is
     * printed and swallowed. The caller treats either case as a parse error.
     */
    private JSONObject parseJsonObject(String content) throws IOException {
        JSONObject jsonObject = null;
        if (content == null) {
            return null;
        } else {
            try {
                jsonObject = JSON.parseObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }

    private ErrorResponse toErrorResponse(JSONObject json) throws JSONException {
        int status = json.getIntValue("STATUS");
        ErrorResponse errorResponse = null;
        // STATUS 1 builds an error from ERRCODE and ERRMSG, and STATUS 2 means no data. Any other
        // value gives null, so parsing continues; a missing STATUS reads as 0 and falls into this
        // case.
        switch (status) {
            case 1:
                int code = json.getIntValue("ERRCODE");
                String content = json.getString("ERRMSG");
                errorResponse = new ErrorResponse(code, content);
                break;
            case 2:
                errorResponse = new ErrorResponse(ErrorResponse.NO_DATA);
                break;
        }
        return errorResponse;
    }

    public String getResponseContent() {
        return responseContent;
    }

    public ErrorResponse parseInputStream(String content) throws IOException {
        ErrorResponse errorResponse = null;
        // Stored before parsing, so getResponseContent returns the text even when parsing fails.
        responseContent = content;
        JSONObject jsonObject = parseJsonObject(content);
        if (jsonObject != null) {

            try {
                errorResponse = toErrorResponse(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                errorResponse = new ErrorResponse(ErrorResponse.PARSE_ERROR);
            }
            // Subclass parsing runs only when STATUS produced no error, and a false result from it
            // becomes a parse error.
            if (errorResponse == null) {
                boolean isSucceed = parseJson(jsonObject);
                if (isSucceed) {
                    errorResponse = null;
                } else {
                    errorResponse = new ErrorResponse(ErrorResponse.PARSE_ERROR);
                }

            }
        } else {
            errorResponse = new ErrorResponse(ErrorResponse.PARSE_ERROR);
        }
        return errorResponse;
    }

    protected abstract boolean parseJson(JSONObject json);
}
