/*
 * Sends seven form fields to ApiConfig.shareExamUrl as a hand-written multipart/form-data body
 * instead of as name/value post pairs. The constructor stores the fields and fixes method code 2
 * and the URI. getExtraHeaders supplies a Content-Type that names the boundary, fillOutputStream
 * writes the body, and both must use the same boundary constant. Each part is a delimiter line, a
 * Content-Disposition line, a blank line and then the value, and the body ends with a closing
 * delimiter.
 */
package com.talsarel.school.teacher.exam.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.INetStateListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 以 multipart/form-data 形式提交表单字段
 */
public class UploadStudentInfoRequest extends BaseHttpRequest {
    private String id;
    private String authType;
    private String priCode;
    private String subCode;
    private String examId;

    private String gkPersonId;
    private String gkPersonName;

    /**
     * Multipart lines end in CRLF; a delimiter is "--" plus the boundary, and the closing
     * delimiter adds another "--".
     */
    final private String lineBreak = "\r\n";
    final private String boundaryPrefix = "--";
    /**
     * The boundary must not occur inside any field value, or the body would be split there; the
     * same value is also sent in the Content-Type header.
     */
    final private String boundary = "----WebKitFormBoundaryp1S7vQTfEe5JAKzH";

    public UploadStudentInfoRequest(String id, String authType, String priCode, String subCode, String gkPersonId, String gkPersonName,String examId) {
        this.id = id;
        this.authType = authType;
        this.priCode = priCode;
        this.subCode = subCode;
        this.examId = examId;
        this.gkPersonId = gkPersonId;
        this.gkPersonName = gkPersonName;

        setMethod(2);
        setAbsoluteURI(ApiConfig.shareExamUrl);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new StatusInfoResponse();
    }

    @Override
    public void fillOutputStream(ControlRunnable controlRunnable, OutputStream os, INetStateListener listener) throws IOException {
        DataOutputStream outputStream = new DataOutputStream(os);
        // add id
        outputStream.writeBytes(boundaryPrefix + boundary + lineBreak);
        outputStream.writeBytes("Content-Disposition: form-data; name=\"id\"" + lineBreak);
        outputStream.writeBytes(lineBreak);
        // writeBytes keeps only the low eight bits of each char, so the first five values come
        // through intact only if they use characters below U+0100, and a null value is written as
        // the text "null".
        outputStream.writeBytes(id + lineBreak);

        // add authType
        outputStream.writeBytes(boundaryPrefix + boundary + lineBreak);
        outputStream.writeBytes("Content-Disposition: form-data; name=\"authType\"" + lineBreak);
        outputStream.writeBytes(lineBreak);
        outputStream.writeBytes(authType + lineBreak);

        // add priCode
        outputStream.writeBytes(boundaryPrefix + boundary + lineBreak);
        outputStream.writeBytes("Content-Disposition: form-data; name=\"priCode\"" + lineBreak);
        outputStream.writeBytes(lineBreak);
        outputStream.writeBytes(priCode + lineBreak);

        // add subCode
        outputStream.writeBytes(boundaryPrefix + boundary + lineBreak);
        outputStream.writeBytes("Content-Disposition: form-data; name=\"subCode\"" + lineBreak);
        outputStream.writeBytes(lineBreak);
        outputStream.writeBytes(subCode + lineBreak);

        // add examId
        outputStream.writeBytes(boundaryPrefix + boundary + lineBreak);
        outputStream.writeBytes("Content-Disposition: form-data; name=\"examId\"" + lineBreak);
        outputStream.writeBytes(lineBreak);
        outputStream.writeBytes(examId + lineBreak);

        // add gkPersonId
        outputStream.writeBytes(boundaryPrefix + boundary + lineBreak);
        outputStream.writeBytes("Content-Disposition: form-data; name=\"gkPersonId\"" + lineBreak);
        outputStream.writeBytes(lineBreak);
        // gkPersonId and gkPersonName are encoded to UTF-8 bytes instead, so text outside that
        // range survives; a null here throws NullPointerException rather than writing "null".
        outputStream.write(gkPersonId.getBytes("UTF-8"));
        outputStream.writeBytes(lineBreak);

        // add gkPersonName
        outputStream.writeBytes(boundaryPrefix + boundary + lineBreak);
        outputStream.writeBytes("Content-Disposition: form-data; name=\"gkPersonName\"" + lineBreak);
        outputStream.writeBytes(lineBreak);
        outputStream.write(gkPersonName.getBytes("UTF-8"));
        outputStream.writeBytes(lineBreak);

        // end
        outputStream.writeBytes(boundaryPrefix + boundary + boundaryPrefix + lineBreak);

        outputStream.size();

        // Flushing pushes out any buffered bytes, and closing the DataOutputStream also closes the
        // stream it wraps.
        outputStream.flush();
        outputStream.close();
    }

    @Override
    public String[][] getExtraHeaders() {
        // There are three header pairs, each stored as {name, value}, and the Content-Type
        // boundary reuses the same constant as the body.
        String[][] values = new String[3][2];
        values[0][0] = "Connection";
        values[0][1] = "Keep-Alive";

        values[1][0] = "Charset";
        values[1][1] = "UTF-8";

        values[2][0] = "Content-Type";
        values[2][1] = "multipart/form-data;boundary=" + boundary;
        return values;
    }

    @Override
    public String getCharset() {
        // Both charset hooks report UTF-8, which matches the encoding used for the two person
        // fields.
        return "UTF-8";
    }

    @Override
    public String getEncoding() {
        return "UTF-8";
    }
}
