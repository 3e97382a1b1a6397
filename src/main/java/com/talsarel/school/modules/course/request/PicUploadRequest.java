/*
 * Uploads one local file to ApiConfig.uploadPicUrl by writing a multipart/form-data body by hand,
 * and reads the reply as a PicInfo object. fillOutputStream writes the file part, then optional
 * id, fileName and publicOrgId parts, then a bisType part. getExtraHeaders announces the boundary
 * in the Content-Type header, so the header and the body must use the one boundary field.
 */
package com.talsarel.school.modules.course.request;

import android.text.TextUtils;

import com.talsarel.school.entitys.PicInfo;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.protocol.HTTP;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.CustomMultiPartEntity;
import org.tbbj.framework.net.INetStateListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class PicUploadRequest extends BaseHttpRequest {

    private String filePath;
    /**
     * Picks the Content-Type of the file part and is also sent as the bisType field;
     * fillOutputStream writes part headers only for 4, 6, 7 and 8.
     */
    private int fileType;
    private String id;//选填，课程资源ID
    private String publicOrgId;//选填，组ID

    private final String lineEnd = "\r\n";
    private final String twoHyphens = "--";
    private final String boundary = "----WebKitFormBoundaryp1S7vQTfEe5JAKzH";

    public PicUploadRequest(String id, String filePath, int fileType, String publicOrgId, CustomMultiPartEntity.ProgressListener listener) {
        this.id = id;
        this.filePath = filePath;
        this.fileType = fileType;
        this.publicOrgId = publicOrgId;
        setProgressListener(listener);
        setAbsoluteURI(ApiConfig.uploadPicUrl);
        setMethod(2);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new ObjectResponse<PicInfo>(PicInfo.class);
    }

    @Override
    public void fillOutputStream(ControlRunnable control, OutputStream os,
                                 INetStateListener listener) throws IOException {
        //导入数据到实体
        DataOutputStream ds = new DataOutputStream(os);
        File file = new File(filePath);
        String name = file.getName();
        // Strips the last extension: for "photo.jpg", point is 5 and the length is 9, giving
        // "photo". "photo." and "noext" give an empty name, and so does ".hidden", since
        // substring(0, 0) is empty. An empty fileName skips the fileName part below.
        int point = name.lastIndexOf('.');
        // 不带后缀的文件名
        String fileName = "";
        if (point > -1 && point < name.length() - 1) {
            fileName = name.substring(0, point);
        }
        //第一块东西
        ds.writeBytes(twoHyphens + boundary + lineEnd);
        if(fileType == 4){
            // This header is encoded as UTF-8 because writeBytes keeps only the low eight bits of
            // each char, which would mangle non-ASCII file names.
            ds.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + lineEnd).getBytes("UTF-8"));
            ds.writeBytes("Content-Type: image/*" + lineEnd);
        }

        if(fileType == 6){
            ds.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + lineEnd).getBytes("UTF-8"));
            ds.writeBytes("Content-Type: video/*" + lineEnd);
        }
        if(fileType == 7){
            ds.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + lineEnd).getBytes("UTF-8"));
            ds.writeBytes("Content-Type: application/*" + lineEnd);
        }
        if(fileType == 8){
            ds.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + lineEnd).getBytes("UTF-8"));
            ds.writeBytes("Content-Type: image/*" + lineEnd);
        }

        // This empty line ends the part headers; the file bytes start right after it.
        ds.writeBytes(lineEnd);

        // If the file is missing, this throws after the first delimiter and headers have already
        // been written to os.
        FileInputStream fileInputStream = new FileInputStream(filePath);
        byte[] buffer = new byte[1024];
        int count = -1;
        try {
            while ((count = fileInputStream.read(buffer)) != -1) {
                ds.write(buffer, 0, count);
            }
        } finally {
            fileInputStream.close();
        }
        ds.writeBytes(lineEnd);
        if (!TextUtils.isEmpty(this.id)) {
            ds.writeBytes(twoHyphens + boundary + lineEnd);
            ds.writeBytes("Content-Disposition: form-data; name=\"id\"" + lineEnd);
            ds.writeBytes(lineEnd);
            ds.writeBytes(this.id + lineEnd);
        }
        if(!TextUtils.isEmpty(fileName)){
            ds.writeBytes(twoHyphens + boundary + lineEnd);
            ds.writeBytes("Content-Disposition: form-data; name=\"fileName\"" + lineEnd);
            ds.writeBytes(lineEnd);
            // fileName is written as UTF-8 bytes for the same reason as the filename header, while
            // id and publicOrgId go through writeBytes.
            ds.write(fileName.getBytes("UTF-8"));
            ds.writeBytes(lineEnd);
        }
        if (!TextUtils.isEmpty(this.publicOrgId)) {
            ds.writeBytes(twoHyphens + boundary + lineEnd);
            ds.writeBytes("Content-Disposition: form-data; name=\"publicOrgId\"" + lineEnd);
            ds.writeBytes(lineEnd);
            ds.writeBytes(this.publicOrgId + lineEnd);
        }

        ds.writeBytes(twoHyphens + boundary + lineEnd);
        ds.writeBytes("Content-Disposition: form-data; name=\"bisType\"" + lineEnd);
        ds.writeBytes(lineEnd);
        ds.writeBytes(this.fileType + lineEnd);
        ds.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
        ds.size();
        ds.flush();
        // Closing ds also closes os, so nothing can be written to the connection stream after this
        // method returns.
        ds.close();

    }

    @Override
    public String[][] getExtraHeaders() {
        // Each row is a name and value pair. The Content-Type row must carry the same boundary the
        // body uses, or the body cannot be split into its parts.
        String[][] headers = new String[3][2];

        headers[0][0] = "Connection";
        headers[0][1] = "Keep-Alive";
        headers[1][0] = "Charset";
        headers[1][1] = HTTP.UTF_8;
        headers[2][0] = "Content-Type";
        headers[2][1] = "multipart/form-data;boundary=" + boundary;
        return headers;
    }

    @Override
    public String getCharset() {
        return HTTP.UTF_8;
    }

    @Override
    public String getEncoding() {
        return HTTP.UTF_8;
    }
}
