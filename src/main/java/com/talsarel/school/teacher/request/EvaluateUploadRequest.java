/*
 * Publishes a course evaluation by writing its own multipart/form-data body instead of returning
 * form pairs. The framework calls fillOutputStream to stream the body and getExtraHeaders for the
 * Content-Type, and both read the same boundary field, which must match. The fields id, userId,
 * courseId, courseSchedId and score are always written. evaluateId, content, voiceTime and the id
 * lists are skipped when null or empty. An optional voice file is copied in 1 KB chunks before the
 * closing delimiter ends the body.
 */
package com.talsarel.school.teacher.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.INetStateListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * @Description:发表课程评论的网络访问请求类
 */
public class EvaluateUploadRequest extends BaseHttpRequest {

    /**
     * Multipart framing requires CRLF line ends; a bare newline would not delimit the parts
     * correctly.
     */
    private final String lineBreak = "\r\n";
    private final String boundaryPrefix = "--";
    /**
     * Each part opens with "--" plus this value, and the body ends with "--", this value and "--".
     * The header announces the value without the leading dashes.
     */
    private final String boundary = "----WebKitFormBoundaryp1S7vQTfEe5JAKzH";

    /**
     * These public fields are read only when fillOutputStream runs. Any change made to them after
     * construction but before sending is what actually gets posted.
     */
    public String itemId;
    public String userId;
    public String evaluateId;
    public String courseId;
    public String content;
    public String score;
    public String courseSchedId;
    public File voiceFile;
    public String voiceTime;
    public String picIds;
    public String videoIds;
    public String videoThumbIds;

    public EvaluateUploadRequest(String itemId, String courseId,
                                 String courseSchedId, String content, String evaluateId,
                                 String userId, String score,
                                 String picIds,File file,String voiceTime,String videoIds,String videoThumbIds) {
        super();
        this.itemId = itemId;
        this.userId = userId;
        this.evaluateId = evaluateId;
        this.courseId = courseId;
        this.content = content;
        this.score = score;
        this.courseSchedId = courseSchedId;
        this.picIds = picIds;
        this.voiceFile = file;
        this.voiceTime = voiceTime;
        this.videoIds = videoIds;
        this.videoThumbIds = videoThumbIds;
        setAbsoluteURI(ApiConfig.publishEvaluateUrl);
        // The constructor does not check voiceFile. The file is opened only when the body is
        // written.
        setMethod(2);

    }

    @Override
    public BaseHttpResponse createResponse() {
        return new StatusInfoResponse();
    }

    @Override
    public void fillOutputStream(ControlRunnable runnable,
                                 OutputStream outputStream, INetStateListener netStateListener) throws IOException {
        // writeBytes keeps only the low eight bits of each char. Fields written this way arrive
        // intact only if they are ASCII.
        final DataOutputStream outStream = new DataOutputStream(outputStream);

        // Each text part is a boundary line, a Content-Disposition header, a blank line, and then
        // the value plus CRLF. A null field is written as the text "null" because of string
        // concatenation.
        outStream.writeBytes(boundaryPrefix + boundary + lineBreak);
        outStream.writeBytes("Content-Disposition: form-data; name=\"id\"" + lineBreak);
        outStream.writeBytes(lineBreak);
        outStream.writeBytes(this.itemId + lineBreak);

        outStream.writeBytes(boundaryPrefix + boundary + lineBreak);
        outStream.writeBytes("Content-Disposition: form-data; name=\"userId\"" + lineBreak);
        outStream.writeBytes(lineBreak);
        outStream.writeBytes(this.userId + lineBreak);

        outStream.writeBytes(boundaryPrefix + boundary + lineBreak);
        outStream.writeBytes("Content-Disposition: form-data; name=\"courseId\"" + lineBreak);
        outStream.writeBytes(lineBreak);
        outStream.writeBytes(this.courseId + lineBreak);

        //添加课堂安排id
        outStream.writeBytes(boundaryPrefix + boundary + lineBreak);
        outStream.writeBytes("Content-Disposition: form-data; name=\"courseSchedId\"" + lineBreak);
        outStream.writeBytes(lineBreak);
        outStream.writeBytes(this.courseSchedId + lineBreak);

        outStream.writeBytes(boundaryPrefix + boundary + lineBreak);
        outStream.writeBytes("Content-Disposition: form-data; name=\"score\"" + lineBreak);
        outStream.writeBytes(lineBreak);
        outStream.writeBytes(this.score + lineBreak);
        // Both null and "" leave the evaluateId part out entirely.
        if(evaluateId!=null && !evaluateId.equals("")){
            outStream.writeBytes(boundaryPrefix + boundary + lineBreak);
            outStream.writeBytes("Content-Disposition: form-data; name=\"evaluateId\"" + lineBreak);
            outStream.writeBytes(lineBreak);
            outStream.writeBytes(this.evaluateId + lineBreak);
        }
        if(content!= null&&!content.equals("")){
            outStream.writeBytes(boundaryPrefix + boundary + lineBreak);
            outStream.writeBytes("Content-Disposition: form-data; name=\"content\"" + lineBreak);
            outStream.writeBytes(lineBreak);
            // The content is written as UTF-8 bytes rather than through writeBytes, so non-ASCII
            // text such as Chinese survives. Its CRLF is written separately after it.
            outStream.write(this.content.getBytes("UTF-8"));
            outStream.writeBytes(lineBreak);
        }

        if (voiceFile != null) {
            outStream.writeBytes(boundaryPrefix + boundary + lineBreak);
            //file
            outStream.writeBytes("Content-Disposition: form-data; name=\"voicefile\"; filename=\"" +
                    "sound.amr" + "\"" + lineBreak);
            outStream.writeBytes("Content-Type: audio/*" + lineBreak);
            outStream.writeBytes(lineBreak);
            // A missing voiceFile makes FileInputStream throw FileNotFoundException here. By then
            // the earlier parts are already written, and the IOException propagates to the caller.
            FileInputStream fStream = new FileInputStream(voiceFile);
            // The file is copied in 1024-byte chunks; read returns -1 at end of file. Only
            // bytesRead bytes of each chunk are written, so a final chunk of 300 bytes writes 300
            // bytes, not 1024.
            byte[] buffer = new byte[1024];

            int bytesRead = -1;
            try {
                while (((bytesRead = fStream.read(buffer)) != -1)) {
                    outStream.write(buffer, 0, bytesRead);
                }
            } finally {
                fStream.close();
            }

            // This CRLF separates the binary data from the next boundary line.
            outStream.writeBytes(lineBreak);
        }

        // Null or empty id lists are left out rather than sent as empty parts. videoIds,
        // videoThumbIds and voiceTime below follow the same rule.
        if (picIds != null && !"".equals(picIds)) {
            outStream.writeBytes(boundaryPrefix + boundary + lineBreak);
            outStream.writeBytes("Content-Disposition: form-data; name=\"picIds\"" + lineBreak);
            outStream.writeBytes(lineBreak);
            outStream.writeBytes(this.picIds + lineBreak);
        }

        if (videoIds != null && !"".equals(videoIds)) {
            outStream.writeBytes(boundaryPrefix + boundary + lineBreak);
            outStream.writeBytes("Content-Disposition: form-data; name=\"videoIds\"" + lineBreak);
            outStream.writeBytes(lineBreak);
            outStream.writeBytes(this.videoIds + lineBreak);
        }

        if (videoThumbIds != null && !"".equals(videoThumbIds)) {
            outStream.writeBytes(boundaryPrefix + boundary + lineBreak);
            outStream.writeBytes("Content-Disposition: form-data; name=\"videoThumbIds\"" + lineBreak);
            outStream.writeBytes(lineBreak);
            outStream.writeBytes(this.videoThumbIds + lineBreak);
        }

        if (voiceTime != null && !"".equals(voiceTime)) {
            outStream.writeBytes(boundaryPrefix + boundary + lineBreak);
            outStream.writeBytes("Content-Disposition: form-data; name=\"voiceTime\"" + lineBreak);
            outStream.writeBytes(lineBreak);
            outStream.writeBytes(this.voiceTime + lineBreak);
        }

        // The trailing "--" after the boundary marks the end of the whole multipart body.
        outStream.writeBytes(boundaryPrefix + boundary + boundaryPrefix + lineBreak);
        outStream.size();
        outStream.flush();
        // Closing the DataOutputStream also closes the stream the framework passed in.
        outStream.close();

    }

    @Override
    public String[][] getExtraHeaders() {
        // Each row holds a header name at index 0 and its value at index 1.
        String[][] header = new String[3][2];
        header[0][0] = "Connection";
        header[0][1] = "Keep-Alive";

        header[1][0] = "Charset";
        header[1][1] = "UTF-8";

        header[2][0] = "Content-Type";
        // This uses the same boundary field as fillOutputStream, so the two cannot drift apart.
        header[2][1] = "multipart/form-data;boundary=" + boundary;
        return header;
    }

    @Override
    public String getCharset() {
        return "UTF-8";
    }

    @Override
    public String getEncoding() {
        return "UTF-8";
    }

}
