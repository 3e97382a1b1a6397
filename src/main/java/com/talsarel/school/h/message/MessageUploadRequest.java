/*
 * Uploads one message as a hand-built multipart/form-data body with method code 2. The constructor
 * stores the fields and the progress listener, getExtraHeaders announces the boundary, and
 * fillOutputStream writes the parts. An optional file part comes first, chosen by talkType.
 * Optional voiceTime and id parts follow, then bisType, bisId, talkType and talkContent, then the
 * closing delimiter. The header and the body read the same boundary field, so the two always
 * match. The reply is parsed as a single Message.
 */
package com.talsarel.school.h.message;

import android.text.TextUtils;

import com.talsarel.school.entitys.Message;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.CustomMultiPartEntity;
import org.tbbj.framework.net.INetStateListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class MessageUploadRequest extends BaseHttpRequest {

    private String schoolUserId;
    private int bisType;
    private String bisId;
    private int talkType;
    private String talkContent;
    private String filePath;
    private String voiceTime;
    private final String lineBreak = "\r\n";
    private final String boundaryPrefix = "--";
    /**
     * Each part opens with "--", this value and CRLF, and the closing line adds a trailing "--".
     */
    private final String boundary = "----WebKitFormBoundaryp1S7vQTfEe5JAKzH";

    public MessageUploadRequest(String schoolUserId, int bisType, String bisId, int talkType, String talkContent, String filePath,
                                String voiceTime, CustomMultiPartEntity.ProgressListener listener) {
        super();
        this.schoolUserId = schoolUserId;
        this.bisType = bisType;
        this.bisId = bisId;
        this.talkType = talkType;
        this.talkContent = talkContent;
        this.filePath = filePath;
        this.voiceTime = voiceTime;
        setProgressListener(listener);
        setAbsoluteURI(ApiConfig.msgUploadUrl);
        setMethod(2);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new ObjectResponse<>(Message.class);
    }

    @Override
    public void fillOutputStream(ControlRunnable runnable, OutputStream outputStream, INetStateListener listener) throws IOException {
        DataOutputStream dos = new DataOutputStream(outputStream);

        // Type 2 sends the file at filePath as an image part and type 4 as an audio part, each
        // under form name "file". Any other type sends no file part.
        if (talkType == 2) {// 图片
            dos.writeBytes(boundaryPrefix + boundary + lineBreak);
            dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"Blue hills.jpg\"" + lineBreak);
            dos.writeBytes("Content-Type: image/*" + lineBreak);
            // The blank line ends the part headers, and the raw file bytes follow directly.
            dos.writeBytes(lineBreak);
            int bytesRead;
            byte[] buffer;
            // Copies in chunks of up to 1024 bytes. A 2500-byte file is typically read as 1024,
            // 1024 and 452 bytes before -1 ends the loop.
            int maxBufferSize = 1 * 1024;

            // The file is opened before the try block, so a missing file throws
            // FileNotFoundException out of this method with the part headers already written.
            FileInputStream fileInputStream = new FileInputStream(filePath);

            buffer = new byte[maxBufferSize];

            try {
                // 读取文件
                bytesRead = fileInputStream.read(buffer);
                while (bytesRead != -1) {
                    dos.write(buffer, 0, bytesRead);
                    bytesRead = fileInputStream.read(buffer);
                }
            } finally {
                // Closed even when a write fails, so the file handle is released on every path.
                fileInputStream.close();
            }
            // CRLF after the data separates it from the next boundary line.
            dos.writeBytes(lineBreak);
        }

        if (talkType == 4) {// 音频
            dos.writeBytes(boundaryPrefix + boundary + lineBreak);
            dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"sound.amr\"" + lineBreak);
            dos.writeBytes("Content-Type: audio/*" + lineBreak);
            dos.writeBytes(lineBreak);

            FileInputStream fileInputStream = new FileInputStream(filePath);
            int bytesRead;
            byte[] buffer;
            int maxBufferSize = 1 * 1024;
            buffer = new byte[maxBufferSize];

            try {
                // 读取文件
                bytesRead = fileInputStream.read(buffer);
                while (bytesRead != -1) {
                    dos.write(buffer, 0, bytesRead);
                    bytesRead = fileInputStream.read(buffer);
                }
            } finally {
                fileInputStream.close();
            }
            dos.writeBytes(lineBreak);
        }

        // Written only when non-empty. TextUtils.isEmpty treats null and "" alike, so a null
        // voiceTime or schoolUserId simply omits its part.
        if (!TextUtils.isEmpty(voiceTime)) {
            dos.writeBytes(boundaryPrefix + boundary + lineBreak);
            dos.writeBytes("Content-Disposition: form-data; name=\"voiceTime\"" + lineBreak);
            dos.writeBytes(lineBreak);
            dos.writeBytes(voiceTime + lineBreak);
        }

        if (!TextUtils.isEmpty(schoolUserId)) {
            dos.writeBytes(boundaryPrefix + boundary + lineBreak);
            dos.writeBytes("Content-Disposition: form-data; name=\"id\"" + lineBreak);
            dos.writeBytes(lineBreak);
            dos.writeBytes(schoolUserId + lineBreak);
        }

        // bisType, bisId and talkType are always sent. writeBytes keeps only the low byte of each
        // char, so these values must be ASCII.
        dos.writeBytes(boundaryPrefix + boundary + lineBreak);
        dos.writeBytes("Content-Disposition: form-data; name=\"bisType\"" + lineBreak);
        dos.writeBytes(lineBreak);
        dos.writeBytes(bisType + lineBreak);

        dos.writeBytes(boundaryPrefix + boundary + lineBreak);
        dos.writeBytes("Content-Disposition: form-data; name=\"bisId\"" + lineBreak);
        dos.writeBytes(lineBreak);
        dos.writeBytes(bisId + lineBreak);

        dos.writeBytes(boundaryPrefix + boundary + lineBreak);
        dos.writeBytes("Content-Disposition: form-data; name=\"talkType\"" + lineBreak);
        dos.writeBytes(lineBreak);
        dos.writeBytes(talkType + lineBreak);

        dos.writeBytes(boundaryPrefix + boundary + lineBreak);
        dos.writeBytes("Content-Disposition: form-data; name=\"talkContent\"" + lineBreak);
        dos.writeBytes(lineBreak);
        // talkContent alone is encoded as UTF-8 bytes, so non-ASCII text survives. A null
        // talkContent throws NullPointerException here.
        byte[] b = talkContent.getBytes("UTF-8");
        dos.write(b);
        dos.writeBytes(lineBreak);

        // Boundary plus trailing "--" marks the end of the multipart body.
        dos.writeBytes(boundaryPrefix + boundary + boundaryPrefix + lineBreak);

        dos.size();
        dos.flush();
        // Closing the DataOutputStream also closes the outputStream passed in.
        dos.close();
    }

    @Override
    public String[][] getExtraHeaders() {
        // The Content-Type value carries the same boundary written into the body, which lets the
        // receiver split the parts.
        String[][] headers = new String[3][2];

        headers[0][0] = "Connection";
        headers[0][1] = "Keep-Alive";

        headers[1][0] = "Charset";
        headers[1][1] = "UTF-8";

        headers[2][0] = "Content-Type";
        headers[2][1] = "multipart/form-data;" + "boundary=" + boundary;

        return headers;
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
