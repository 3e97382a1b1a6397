/*
 * Writes a multipart/form-data body to ApiConfig.addCourseNoteDiscussUrl and parses the reply as
 * an EmptyResponse. The body carries id, sectionId, courseId and courseSchedId, then optional
 * text, an optional audio file read from a path and optional picture ids, and ends with the voice
 * length. getExtraHeaders declares the boundary that fillOutputStream writes, so the two must
 * match.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.EmptyResponse;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.INetStateListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class CourseVoiceUploadRequest extends BaseHttpRequest {
	private final String lineBreak = "\r\n";
	private final String boundaryPrefix = "--";
	private final String boundary = "----WebKitFormBoundaryp1S7vQTfEe5JAKzH";
	public String content;
	public String courseId;
	public String courseScheduleId;
	public String recordId;
	public String voiceFilePath;
	public String picIds;
	/**
	 * voiceTime is an int, so the field is never omitted; 0 is still sent as "0".
	 */
	public int voiceTime;
	public String sectionId;

	/**
	 * corcourseId and couScheId are stored as courseId and courseScheduleId; nothing is validated.
	 */
	public CourseVoiceUploadRequest(String id, String corcourseId,String couScheId,
			String content, String picIds,String filePath,int voiceTime,String sectionId) {
		super();
		recordId=id;
		this.courseId=corcourseId;
		this.content=content;
		this.courseScheduleId=couScheId;
		this.picIds=picIds;
		this.voiceFilePath=filePath;
		this.voiceTime=voiceTime;
		this.sectionId=sectionId;
		setAbsoluteURI(ApiConfig.addCourseNoteDiscussUrl);
		setMethod(2);
		
	}

	public BaseHttpResponse createResponse() {
		return new EmptyResponse();
	}
	
	@Override
	public void fillOutputStream(ControlRunnable controlRunnable,
			OutputStream memoryStream, INetStateListener listener) throws IOException {
		// 构建表单字段内容
		DataOutputStream outputStream = new DataOutputStream(memoryStream);
		// The part order is id, sectionId, courseId, courseSchedId, then optional content, file
		// and picIds, then voiceTime and the closing delimiter.
		outputStream.writeBytes(this.boundaryPrefix + this.boundary
				+ this.lineBreak);
		outputStream.writeBytes("Content-Disposition: form-data; name=\"id\"" + this.lineBreak+ this.lineBreak);
		outputStream.writeBytes(this.recordId+ this.lineBreak);
		
		outputStream.writeBytes(this.boundaryPrefix + this.boundary
				+ this.lineBreak);
		outputStream.writeBytes("Content-Disposition: form-data; name=\"sectionId\"" + this.lineBreak+ this.lineBreak);
		// sectionId is written unconditionally through writeBytes, so it must be ASCII. A null
		// value is sent as the text "null".
		outputStream.writeBytes(this.sectionId+ this.lineBreak);
		
		outputStream.writeBytes(this.boundaryPrefix + this.boundary
				+ this.lineBreak);
		outputStream.writeBytes("Content-Disposition: form-data; name=\"courseId\"" + this.lineBreak+ this.lineBreak);
		outputStream.writeBytes(this.courseId+ this.lineBreak);
		
		outputStream.writeBytes(this.boundaryPrefix + this.boundary
				+ this.lineBreak);
		outputStream.writeBytes("Content-Disposition: form-data; name=\"courseSchedId\"" + this.lineBreak+ this.lineBreak);
		outputStream.writeBytes(this.courseScheduleId+ this.lineBreak);
		
		// The content is encoded as UTF-8 bytes because writeBytes would drop the high byte of
		// each char. Empty or null content omits the part.
		if(this.content != null && !this.content.equals("")){
			outputStream.writeBytes(this.boundaryPrefix + this.boundary
					+ this.lineBreak);
			outputStream.writeBytes("Content-Disposition: form-data; name=\"content\"" + this.lineBreak+ this.lineBreak);
			outputStream.write(this.content.getBytes("UTF-8"));
			outputStream.writeBytes(this.lineBreak);
		}
		
		// The audio is located by a path string and sent under the form name "file" with filename
		// "sound.amr". A null or empty path skips the part, but a path to a missing file makes
		// FileInputStream throw, and that IOException leaves this method.
		if(this.voiceFilePath != null && !this.voiceFilePath.equals("")){
			outputStream.writeBytes(this.boundaryPrefix + this.boundary
					+ this.lineBreak);
			outputStream.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""+"sound.amr"+"\""+ this.lineBreak);
			outputStream.writeBytes("Content-Type: audio/*" + this.lineBreak);
			outputStream.writeBytes(this.lineBreak);
	
			// 读取文件数据
	
			FileInputStream inputStream = new FileInputStream(this.voiceFilePath);
	
			byte[] buffer = new byte[1024]; // 流方式，分段发送，每段缓存大小为1k
			int lengthRead = 0;
	
			try {
				// Streams the file in chunks of at most 1024 bytes, writing only the bytes
				// actually read. The finally block closes the file on every exit.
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
		if(this.picIds != null && !this.picIds.equals("")){
			outputStream.writeBytes(this.boundaryPrefix + this.boundary
					+ this.lineBreak);
			outputStream.writeBytes("Content-Disposition: form-data; name=\"picIds\"" + this.lineBreak+ this.lineBreak);
			outputStream.writeBytes(this.picIds+ this.lineBreak);
		}
		
		
		outputStream.writeBytes(this.boundaryPrefix + this.boundary
				+ this.lineBreak);
		outputStream.writeBytes("Content-Disposition: form-data; name=\"voiceTime\"" + this.lineBreak+ this.lineBreak);
		// Int-to-String concatenation: a voiceTime of 15 becomes "15\r\n".
		outputStream.writeBytes(this.voiceTime+ this.lineBreak);
		// 写入数据定界符
		outputStream.writeBytes(this.boundaryPrefix + this.boundary
				+ this.boundaryPrefix + this.lineBreak);
		outputStream.size();
		outputStream.flush();
		// Closing the wrapper also closes the memoryStream passed in.
		outputStream.close();
	}
	
	/**
	 * The Content-Type names the boundary without the leading "--" that the body lines add.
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
	 * Both methods report UTF-8, the same charset used for the content part.
	 */
	public String getCharset() {
		return "UTF-8";
	}
	
	public String getEncoding() {
		return "UTF-8";
	}
}
