/*
 * Publishes a work post by writing a hand-built multipart/form-data body to publishWorksUrl.
 * fillOutputStream always writes four id parts. It writes each optional text part only when that
 * field is non-null and non-empty, and writes the voice file part only when the File is non-null.
 * It then ends the body with the closing boundary. getExtraHeaders puts the same boundary constant
 * into Content-Type, which keeps the header and the body in step.
 */
package com.talsarel.school.request;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.INetStateListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class MultipartSubmitRequest extends BaseHttpRequest {

	/**
	 * The fields are public and mutable, so whatever they hold when fillOutputStream runs is what
	 * gets written.
	 */
	public String id;
	public String isTeacher;
	public String courseId;
	public String content;
	public String courseSchedId;
	
	public String picIds;
	
	public File voiceFile;
	
	public String voiceTime;
	
	public String documentIds;
	
	public String videoIds;
	
	public String videoThumbIds;
	
	public String workId;
	
	private final String lineEnd = "\r\n";
	private final String dashes = "--";
	/**
	 * Each part opens with -- plus this value, and the body ends with -- plus it plus --. It must
	 * match the boundary in getExtraHeaders.
	 */
	private final String boundary = "----WebKitFormBoundaryp1S7vQTfEe5JAKzH";
	
	public MultipartSubmitRequest(String id, String isTeacher, String courseId, String courseSchedId, String content, 
			String picIds, File voiceFile, String voiceTime, String documentIds, String videoIds, String videoThumbIds, String workId) {
		  this.id = id;
		  this.isTeacher = isTeacher;
		  this.courseId = courseId;
		  this.content = content;
		  this.courseSchedId = courseSchedId;
		  this.picIds = picIds;
		  this.voiceFile = voiceFile;
		  this.voiceTime = voiceTime;
		  this.documentIds = documentIds;
		  this.videoIds = videoIds;
		  this.videoThumbIds = videoThumbIds;
		  this.workId = workId;
          setAbsoluteURI(ApiConfig.publishWorksUrl);
		  setMethod(2);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new StatusInfoResponse();
	}

	@Override
	public void fillOutputStream(ControlRunnable controlRunnable,
			OutputStream out, INetStateListener l) throws IOException {
		DataOutputStream dos = new DataOutputStream(out);
		int bytesRead, bufferSize;
		byte[] buffer;
		// The voice file is copied through a 1024-byte buffer, so memory use stays fixed whatever
		// the file size.
		int maxBufferSize = 1*1024;
		// These four parts are written unconditionally. A null field goes out as the text null.
		dos.writeBytes(dashes + boundary + lineEnd);
		dos.writeBytes("Content-Disposition: form-data; name=\"id\"" + lineEnd);
		dos.writeBytes(lineEnd);
		dos.writeBytes(id + lineEnd);
		dos.writeBytes(dashes + boundary + lineEnd);
		dos.writeBytes("Content-Disposition: form-data; name=\"isTeacher\"" + lineEnd);
		dos.writeBytes(lineEnd);
		dos.writeBytes(isTeacher + lineEnd);
		dos.writeBytes(dashes + boundary + lineEnd);
		dos.writeBytes("Content-Disposition: form-data; name=\"courseId\"" + lineEnd);
		dos.writeBytes(lineEnd);
		dos.writeBytes(courseId + lineEnd);
		dos.writeBytes(dashes + boundary + lineEnd);
		dos.writeBytes("Content-Disposition: form-data; name=\"courseSchedId\"" + lineEnd);
		dos.writeBytes(lineEnd);
		dos.writeBytes(courseSchedId + lineEnd);
		
		// Unlike the id fields, content is written as UTF-8 bytes from getBytes, followed by its
		// own line end.
		if(content != null && !content.equals("")) {
			dos.writeBytes(dashes + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"content\"" + lineEnd);
			dos.writeBytes(lineEnd);
			dos.write(content.getBytes("UTF-8"));
			dos.writeBytes(lineEnd);
		}
		
		if(voiceFile != null) {
			dos.writeBytes(dashes + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"voicefile\"; filename=\"sound.amr\"" + lineEnd);
			dos.writeBytes("Content-Type: audio/*" + lineEnd);
			dos.writeBytes(lineEnd);
			// The stream is opened before the try, so if opening throws there is nothing to close.
			// Once it is open, finally closes it even when a write fails.
			FileInputStream fileInputStream = new FileInputStream(voiceFile);
			bufferSize = maxBufferSize;
			buffer = new byte[bufferSize];
			try {
				bytesRead = fileInputStream.read(buffer);
				// read returns -1 at end of file. Only bytesRead bytes are written, so a short
				// last read, such as 300 of 1024, sends no stale buffer bytes.
				while (bytesRead != -1) {
					dos.write(buffer, 0, bytesRead);
					bytesRead = fileInputStream.read(buffer);
				}
			} finally {
				fileInputStream.close();
			}
	        dos.writeBytes(lineEnd);
		}
		
		// When an optional field is null or empty, its part is skipped entirely, so the key is
		// absent from the body rather than sent empty.
		if(picIds != null && !picIds.equals("")) {
			dos.writeBytes(dashes + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"picIds\"" + lineEnd);
			dos.writeBytes(lineEnd);
			dos.writeBytes(picIds + lineEnd);
		}
		
		if(documentIds != null && !"".equals(documentIds)){
			dos.writeBytes(dashes + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"documentIds\"" + lineEnd);
			dos.writeBytes(lineEnd);
			dos.writeBytes(documentIds + lineEnd);
		}
		
		if(videoIds != null && !"".equals(videoIds)){
			dos.writeBytes(dashes + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"videoIds\"" + lineEnd);
			dos.writeBytes(lineEnd);
			dos.writeBytes(this.videoIds + lineEnd);
		}
		
		if(videoThumbIds != null && !"".equals(videoThumbIds)){
			dos.writeBytes(dashes + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"videoThumbIds\"" + lineEnd);
			dos.writeBytes(lineEnd);
			dos.writeBytes(this.videoThumbIds + lineEnd);
		}
		
		
		if(voiceTime != null && !"".equals(voiceTime)){
			dos.writeBytes(dashes + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"voiceTime\"" + lineEnd);
			dos.writeBytes(lineEnd);
			dos.writeBytes(this.voiceTime + lineEnd);
		}
		
		if(workId != null && !"".equals(workId)){
			dos.writeBytes(dashes + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"workId\"" + lineEnd);
			dos.writeBytes(lineEnd);
			System.out.println(workId + "-----");
			dos.writeBytes(this.workId + lineEnd);
		}
        
        // The trailing -- marks the end of the body. Closing dos also closes the OutputStream
        // passed in by the framework.
        dos.writeBytes(dashes + boundary + dashes + lineEnd);
        dos.size();
		dos.flush();
		dos.close();
	}

	@Override
	public String getCharset() {
		return "UTF-8";
	}

	@Override
	public String getEncoding() {
		return "UTF-8";
	}

	@Override
	public String[][] getExtraHeaders() {
		// Each row is one {name, value} pair; there are three rows here.
		String[][] headers = new String[3][2];
        headers[0][0] = "Connection"; 
        headers[0][1] = "Keep-Alive"; 
        headers[1][0] = "Charset"; 
        headers[1][1] = "UTF-8"; 
        headers[2][0] = "Content-Type"; 
        headers[2][1] ="multipart/form-data;boundary=" + boundary; 
        return headers;
	}
	
}
