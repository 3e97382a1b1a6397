/*
 * Uploads a group's student data to ApiConfig.saveGroupStuUrl as a hand-built multipart/form-data
 * body and reads back a StatusInfoResponse. fillOutputStream writes the parts, and getExtraHeaders
 * announces the content type. Both embed the same boundary literal, so changing it in only one
 * place would leave the body unsplittable by the server. userId is written only when non-empty,
 * and courseId, groupId and stuData are always written.
 */
package com.talsarel.school.teacher.group;

import android.text.TextUtils;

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
 * 学生数据上传请求
 */
public class StudentDataUploadRequest extends BaseHttpRequest {

    private String userId;

    private String courseId;

    private String groupId;

    private String stuData;

    public StudentDataUploadRequest(String userId, String courseId, String groupId,String stuData) {
        this.userId = userId;
        this.courseId = courseId;
        this.groupId = groupId;
        this.stuData = stuData;

        setAbsoluteURI(ApiConfig.saveGroupStuUrl);
        setMethod(2);
    }

    @Override
    public BaseHttpResponse createResponse() {
        return new StatusInfoResponse();
    }

	@Override
	public void fillOutputStream(ControlRunnable controlRunnable,
			OutputStream out, INetStateListener stateListener)
			throws IOException {
		 // Every part follows one pattern: "--" plus the boundary, a Content-Disposition line, an
		 // empty line, the value, and then CRLF.
		 DataOutputStream ds = new DataOutputStream(out);
         final String lineBreak = "\r\n";
         final String dashes = "--";
         final String boundary = "----WebKitFormBoundaryp1S7vQTfEe5JAKzH";

         // TextUtils.isEmpty is true for both null and "", so either one leaves the userId part
         // out. courseId and groupId have no such check, and a null one is written as the text
         // "null".
         if (!TextUtils.isEmpty(userId)) {
                 ds.writeBytes(dashes + boundary + lineBreak);
                 ds.writeBytes(
                                 "Content-Disposition: form-data; name=\"userId\"" + lineBreak);
                 ds.writeBytes(lineBreak);
                 ds.writeBytes(userId + lineBreak);
         }
         //课程ID
         ds.writeBytes(dashes + boundary + lineBreak);
         ds.writeBytes(
                         "Content-Disposition: form-data; name=\"courseId\"" + lineBreak);
         ds.writeBytes(lineBreak);
         ds.writeBytes(courseId + lineBreak);
       //分组ID
         ds.writeBytes(dashes + boundary + lineBreak);
         ds.writeBytes(
                         "Content-Disposition: form-data; name=\"groupId\"" + lineBreak);
         ds.writeBytes(lineBreak);
         ds.writeBytes(groupId + lineBreak);
         
         ds.writeBytes(dashes + boundary + lineBreak);
         ds.writeBytes(
                         "Content-Disposition: form-data; name=\"stuData\"" + lineBreak);
         ds.writeBytes(lineBreak);
         // writeBytes keeps only the low byte of each char, so stuData goes through
         // getBytes("UTF-8") to keep non-ASCII text intact. A null stuData throws
         // NullPointerException here, after the earlier parts have already been written.
         ds.write(stuData.getBytes("UTF-8"));
         ds.writeBytes(lineBreak);

         // The closing delimiter wraps the boundary in "--" on both sides, which marks the end of
         // the body.
         ds.writeBytes(dashes + boundary + dashes + lineBreak);

         ds.size();
         ds.flush();

         // Closing the DataOutputStream also closes the stream the framework passed in, so nothing
         // may be written to out afterwards.
         ds.close();
	}

	@Override
	public String[][] getExtraHeaders() {
		// Each row is one header given as {name, value}, and all three rows are filled.
		String[][] look = new String[3][2];
		final String charset = "UTF-8";
		final String boundary = "----WebKitFormBoundaryp1S7vQTfEe5JAKzH";
		
		look[0][0] = "Connection";
        look[0][1] = "Keep-Alive";
        look[1][0] = "Charset";
        look[1][1] = charset;
        look[2][0] = "Content-Type";
        // The header gives the boundary without the leading "--" that fillOutputStream adds to
        // each delimiter line.
        look[2][1] = "multipart/form-data;boundary=" + boundary;
		
		return look;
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
