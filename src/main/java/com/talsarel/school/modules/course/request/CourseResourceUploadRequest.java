/*
 * Builds a multipart/form-data upload to ApiConfig.sendStuHomeWorksUrl by hand and reads the reply
 * as a StatusInfoResponse. The constructor copies every argument into the fields, and
 * fillOutputStream writes them as form parts. The fields id, upId, courseId, courseSchedId and
 * type are written on every call. The text content, the voice file and the id lists are written
 * only when present. getExtraHeaders declares the Content-Type with the same boundary that
 * fillOutputStream writes between parts, so the two must stay in step.
 */
package com.talsarel.school.modules.course.request;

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

public class CourseResourceUploadRequest extends BaseHttpRequest {
	/**
	 * CRLF ends every header and value line as multipart requires. boundaryPrefix "--" goes before
	 * the boundary on each part line, and both before and after it on the closing line.
	 */
	private final String lineBreak = "\r\n";
	private final String boundaryPrefix = "--";
	/**
	 * This exact value is used both in the body and in the Content-Type header from
	 * getExtraHeaders. If one is changed without the other, the receiver cannot split the parts.
	 */
	private final String boundary = "----WebKitFormBoundaryp1S7vQTfEe5JAKzH";
	public String parentId;
	public String content;
	public String courseId;
	public String courseScheduleId;
	public String recordId;
	/**
	 * These id lists arrive as ready-made strings and are written unchanged; this class neither
	 * splits nor joins them.
	 */
	public String picIds;
	public String documentIds;
	public String videoIds;
	public String videoThumbIds;
	public String voiceTime;
	public String type;

	/**
	 * The argument id becomes recordId and file becomes voiceFile; no argument is checked here.
	 */
	public CourseResourceUploadRequest(String id,String parentId,String courseId,String courseScheduleId,String content,String picIds,
			File file,String voiceTime,String documentIds,String videoIds,String videoThumbIds,String type) {
		super();
		this.recordId=id;
		this.parentId=parentId;
		this.courseId=courseId;
		this.courseScheduleId=courseScheduleId;
		this.content=content;
		this.picIds=picIds;
		this.voiceFile=file;
		this.documentIds=documentIds;
		this.videoIds=videoIds;
		this.videoThumbIds=videoThumbIds;
		this.type=type;
		this.voiceTime=voiceTime;
		setAbsoluteURI(ApiConfig.sendStuHomeWorksUrl);
		setMethod(2);
		
	}

	public BaseHttpResponse createResponse() {
		return new StatusInfoResponse();
	}
	
	/**
	 * Each part is "--" plus the boundary and CRLF, a Content-Disposition line, a blank line, then
	 * the value and CRLF. For a recordId of "42" that gives the lines "--<boundary>", the
	 * disposition with name="id", an empty line, and "42".
	 */
	@Override
	public void fillOutputStream(ControlRunnable controlRunnable,
			OutputStream memoryStream, INetStateListener listener) throws IOException {
		// 构建表单字段内容
		DataOutputStream outputStream = new DataOutputStream(memoryStream);
		outputStream.writeBytes(this.boundaryPrefix + this.boundary
				+ this.lineBreak);
		outputStream.writeBytes("Content-Disposition: form-data; name=\"id\"" + this.lineBreak+ this.lineBreak);
		// writeBytes keeps only the low eight bits of each char, so ids must be ASCII. A null
		// field is concatenated as the text "null" instead of being skipped.
		outputStream.writeBytes(this.recordId+ this.lineBreak);
		
		outputStream.writeBytes(this.boundaryPrefix + this.boundary
		+ this.lineBreak);
		// parentId travels under the form name "upId", and courseScheduleId below goes under
		// "courseSchedId", so the form names differ from the field names.
		outputStream.writeBytes("Content-Disposition: form-data; name=\"upId\"" + this.lineBreak+ this.lineBreak);
		outputStream.writeBytes(this.parentId+ this.lineBreak);
		
		outputStream.writeBytes(this.boundaryPrefix + this.boundary
		+ this.lineBreak);
		outputStream.writeBytes("Content-Disposition: form-data; name=\"courseId\"" + this.lineBreak+ this.lineBreak);
		outputStream.writeBytes(this.courseId+ this.lineBreak);
		
		outputStream.writeBytes(this.boundaryPrefix + this.boundary
		+ this.lineBreak);
		outputStream.writeBytes("Content-Disposition: form-data; name=\"courseSchedId\"" + this.lineBreak+ this.lineBreak);
		outputStream.writeBytes(this.courseScheduleId+ this.lineBreak);
		
		// Content is the only free text, so it is encoded with getBytes("UTF-8"); writeBytes would
		// cut non-ASCII characters. Null or empty content leaves the part out entirely.
		if(this.content != null&&!this.content.equals("")){
			outputStream.writeBytes(this.boundaryPrefix + this.boundary
					+ this.lineBreak);
			outputStream.writeBytes("Content-Disposition: form-data; name=\"content\"" + this.lineBreak+ this.lineBreak);
			outputStream.write(this.content.getBytes("UTF-8"));
			outputStream.writeBytes(this.lineBreak);
		}
		
		if (voiceFile!= null) 
		{
				outputStream.writeBytes(this.boundaryPrefix + this.boundary
						+ this.lineBreak);
				outputStream.writeBytes("Content-Disposition: form-data; name=\"voicefile\"; filename=\""+"sound.amr"+"\""+ this.lineBreak);
				outputStream.writeBytes("Content-Type: audio/*" + this.lineBreak);
				outputStream.writeBytes(this.lineBreak);
				// 读取文件数据
				FileInputStream inputStream = new FileInputStream(voiceFile);
		
				byte[] buffer = new byte[1024]; // 流方式，分段发送，每段缓存大小为1k
				int lengthRead = 0;
		
				try {
					// Copies at most 1024 bytes per read and writes only lengthRead bytes, so the
					// last partial chunk is not padded: a 2500-byte file goes out as 1024, 1024
					// and 452. The finally block closes the file even if a write fails.
					while ((lengthRead = inputStream.read(buffer)) != -1) {
						// 将这次读取的数据写入输出缓存流中
						outputStream.write(buffer, 0, lengthRead);
					}
				} finally {
					inputStream.close();
				}
		
				// 附件与参数之间隔开一个换行行
				outputStream.writeBytes(this.lineBreak);
		}
		
		// The optional id lists follow in fixed order: picIds, documentIds, videoIds,
		// videoThumbIds, then voiceTime. Each is skipped when null or empty.
		if(this.picIds != null && !this.picIds.equals("")){
			outputStream.writeBytes(this.boundaryPrefix + this.boundary
					+ this.lineBreak);
			
			outputStream.writeBytes("Content-Disposition: form-data; name=\"picIds\"" + this.lineBreak+ this.lineBreak);
			outputStream.writeBytes(this.picIds+ this.lineBreak);
		}
		
		if(this.documentIds != null && !"".equals(this.documentIds)){
			outputStream.writeBytes(this.boundaryPrefix + this.boundary
					+ this.lineBreak);
			outputStream.writeBytes("Content-Disposition: form-data; name=\"documentIds\"" + this.lineBreak+ this.lineBreak);
			outputStream.writeBytes(this.documentIds+ this.lineBreak);
		}
		
		if(this.videoIds != null && !"".equals(this.videoIds)){
			outputStream.writeBytes(this.boundaryPrefix + this.boundary
					+ this.lineBreak);
			outputStream.writeBytes("Content-Disposition: form-data; name=\"videoIds\"" + this.lineBreak+ this.lineBreak);
			outputStream.writeBytes(this.videoIds+ this.lineBreak);
		}
		
		if(this.videoThumbIds != null && !"".equals(this.videoThumbIds)){
			outputStream.writeBytes(this.boundaryPrefix + this.boundary
					+ this.lineBreak);
			outputStream.writeBytes("Content-Disposition: form-data; name=\"videoThumbIds\"" + this.lineBreak+ this.lineBreak);
			outputStream.writeBytes(this.videoThumbIds+ this.lineBreak);
		}
		
		if(this.voiceTime != null && !"".equals(this.voiceTime)){
			outputStream.writeBytes(this.boundaryPrefix + this.boundary
					+ this.lineBreak);
			outputStream.writeBytes("Content-Disposition: form-data; name=\"voiceTime\"" + this.lineBreak+ this.lineBreak);
			outputStream.writeBytes(this.voiceTime+ this.lineBreak);
		}
		
		
		// type is written unconditionally as the last field before the closing delimiter.
		outputStream.writeBytes(this.boundaryPrefix + this.boundary
				+ this.lineBreak);
		outputStream.writeBytes("Content-Disposition: form-data; name=\"type\"" + this.lineBreak+ this.lineBreak);
		outputStream.writeBytes(this.type+ this.lineBreak);
		
		// 写入数据定界符
		outputStream.writeBytes(this.boundaryPrefix + this.boundary
				+ this.boundaryPrefix + this.lineBreak);
		outputStream.size();
		outputStream.flush();
		// Closing the DataOutputStream also closes the memoryStream it wraps, so nothing more can
		// be written to it after this method.
		outputStream.close();
		
	}
	
	/**
	 * Set only by the constructor and read in fillOutputStream, where null means no file part is
	 * sent.
	 */
	public File voiceFile;
	/**
	 * Returns three name/value header rows. The boundary in Content-Type carries no "--" prefix,
	 * while every body line adds it.
	 */
	public String[][] getExtraHeaders() {//设置头信息
		String[][] headers = new String[3][2];
		headers[0][0] = "Connection";
		headers[0][1] = "Keep-Alive";
		headers[1][0] = "Charset";
		headers[1][1] = "UTF-8";
		headers[2][0] = "Content-Type";
		headers[2][1] = "multipart/form-data;boundary=" + this.boundary;
		return headers;
	}
	
	/**
	 * getCharset and getEncoding both report UTF-8, matching how content is encoded in the body.
	 */
	public String getCharset() {
		return "UTF-8";
	}
	
	public String getEncoding() {
		return "UTF-8";
	}
	
}
