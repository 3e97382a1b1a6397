/*
 * Uploads one picture or video file for an evaluation record as a hand-built multipart body, with
 * progress reported through a listener handed to the base class. fillOutputStream writes the file
 * part first, then the optional record id and base file name, and always the resType field, before
 * the closing delimiter. getExtraHeaders announces the boundary, and the reply is parsed into a
 * PicInfo.
 */
package com.talsarel.school.teacher.request;

import android.text.TextUtils;

import com.talsarel.school.entitys.PicInfo;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.CustomMultiPartEntity;
import org.tbbj.framework.net.INetStateListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * @Description: 图片、视频上传的网络请求访问类；
 */
public class PicUploadRequest extends BaseHttpRequest {
    private final String lineBreak = "\r\n";
    private final String boundaryPrefix = "--";
    /**
     * The body writes this boundary through hardcoded literals that already include the leading
     * "--". Only the header reads this field, so changing it means changing those literals too.
     */
    private final String boundary = "----WebKitFormBoundaryp1S7vQTfEe5JAKzH";

    private String recordId;
    private String resType;
    private File file;
    public PicUploadRequest(String recordId,String resType,File file,CustomMultiPartEntity.ProgressListener progressListener) {
        super();
        this.recordId = recordId;
        this.resType = resType;
        this.file = file;
        setProgressListener(progressListener);
        setAbsoluteURI(ApiConfig.uploadEvaluateFileUrl);
        setMethod(2);

    }
    @Override
    public BaseHttpResponse createResponse() {
        return new ObjectResponse<>(PicInfo.class);
    }
    @Override
    public void fillOutputStream(ControlRunnable runnable,
                                 OutputStream outputStream, INetStateListener netStateListener)
            throws IOException {
        final DataOutputStream outStream = new DataOutputStream(outputStream);
        // Both names stay empty when file is not a regular file. name is the text before the last
        // dot: "clip.mp4" gives "clip", while "clip." or "clip" leave it empty.
        String fileName = "";
        String name = "";
        if (file.isFile()) {
            fileName = file.getName();
            int idx = fileName.lastIndexOf('.');
            // idx < length - 1 rejects a trailing dot, and idx == 0, as in ".mp4", yields an empty
            // name.
            if (idx > -1 && idx < fileName.length() - 1) {
                name = fileName.substring(0, idx);
            }
        }
        outStream.writeBytes("------WebKitFormBoundaryp1S7vQTfEe5JAKzH" + lineBreak);
        if("1".equals(resType)){
            // The header is encoded as UTF-8 bytes so a non-ASCII file name keeps all its bytes,
            // which writeBytes would not.
            outStream.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"" + lineBreak).getBytes("UTF-8"));
            outStream.writeBytes("Content-Type: image/*" + lineBreak);
        }
        if("2".equals(resType)){
            outStream.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"" + lineBreak).getBytes("UTF-8"));
            outStream.writeBytes("Content-Type: video/*" + lineBreak);
        }
        if("3".equals(resType)){
            outStream.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"" + lineBreak).getBytes("UTF-8"));
            outStream.writeBytes("Content-Type: image/*" + lineBreak);
        }


        outStream.writeBytes(lineBreak);
        // A missing file or a directory makes FileInputStream throw FileNotFoundException here,
        // after the first boundary line is already written.
        FileInputStream fStream = new FileInputStream(file);
        byte[] buffer = new byte[1024];

        int bytesRead = -1;
        try {
            // Only bytesRead bytes of each 1024-byte chunk are sent, so the last partial chunk is
            // not padded.
            while (((bytesRead = fStream.read(buffer)) != -1)) {
                outStream.write(buffer, 0, bytesRead);
            }
        } finally {
            fStream.close();
        }

        outStream.writeBytes(lineBreak);
        // TextUtils.isEmpty is true for both null and "", so either one skips the id part.
        if (!TextUtils.isEmpty(recordId)) {
            outStream.writeBytes("------WebKitFormBoundaryp1S7vQTfEe5JAKzH" + lineBreak);
            outStream.writeBytes("Content-Disposition: form-data; name=\"id\"" + lineBreak);
            outStream.writeBytes(lineBreak);
            outStream.writeBytes(recordId + lineBreak);
        }

        if (!TextUtils.isEmpty(name)) {
            outStream.writeBytes("------WebKitFormBoundaryp1S7vQTfEe5JAKzH" + lineBreak);
            outStream.writeBytes("Content-Disposition: form-data; name=\"fileName\"" + lineBreak);
            outStream.writeBytes(lineBreak);
            // The base name goes out as UTF-8 bytes for the same reason as the file name header.
            outStream.write(name.getBytes("UTF-8"));
            outStream.writeBytes(lineBreak);
        }

        outStream.writeBytes("------WebKitFormBoundaryp1S7vQTfEe5JAKzH" + lineBreak);
        outStream.writeBytes("Content-Disposition: form-data; name=\"resType\"" + lineBreak);
        outStream.writeBytes(lineBreak);
        // resType is always written; a null value is sent as the text "null".
        outStream.writeBytes(resType + lineBreak);
        // The trailing "--" closes the body. Closing the DataOutputStream below also closes the
        // framework's stream.
        outStream.writeBytes("------WebKitFormBoundaryp1S7vQTfEe5JAKzH--" + lineBreak);

        outStream.size();
        outStream.flush();
        outStream.close();
    }
    @Override
    public String[][] getExtraHeaders() {
        String[][] header = new String[3][2];
        header[0][0] = "Connection";
        header[0][1] = "Keep-Alive";

        header[1][0] = "Charset";
        header[1][1] = "UTF-8";

        header[2][0] = "Content-Type";
        // The header carries the boundary without the two extra dashes that begin each body line,
        // as multipart framing expects.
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
