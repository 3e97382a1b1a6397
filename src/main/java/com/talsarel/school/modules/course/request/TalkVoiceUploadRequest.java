/*
 * Sends a group message to ApiConfig.sendGroupMsgUrl as multipart/form-data and parses the reply
 * as a paged list of BuildLiveMessage. Unlike the other uploads here, every field is written on
 * every call: id, talkType, talkContent, bisId, file and voiceTime. Missing text or audio becomes
 * an empty part, so the receiver always sees each field name. getExtraHeaders and fillOutputStream
 * share one boundary value.
 */
package com.talsarel.school.modules.course.request;

import com.talsarel.school.entitys.BuildLiveMessage;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.INetStateListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class TalkVoiceUploadRequest extends BaseHttpRequest {
	private final String lineBreak = "\r\n";
	private final String boundaryPrefix = "--";
	private final String boundary = "----WebKitFormBoundaryp1S7vQTfEe5JAKzH";
	private String recordId;
	private File voiceFile;
	private String talkType;
	private String voiceTime;
	private String bisId;
	private String talkContent;

	/**
	 * id is stored as recordId and file as voiceFile. A null file is allowed and leads to an empty
	 * "file" part.
	 */
	public TalkVoiceUploadRequest(String id,String talkType,String talkContent,String bisId, File file,String voiceTime) {
		super();
		this.recordId=id;
		this.talkType=talkType;
		this.talkContent=talkContent;
		this.bisId=bisId;
		this.voiceFile=file;
		this.voiceTime=voiceTime;
		setMethod(2);
		setAutoRequest(true);
		setAbsoluteURI(ApiConfig.sendGroupMsgUrl);
	}

	public BaseHttpResponse createResponse() {
		return new PagedListResponse<BuildLiveMessage>(BuildLiveMessage.class);
	}
	
	@Override
	public void fillOutputStream(ControlRunnable controlRunnable,
			OutputStream memoryStream, INetStateListener listener) throws IOException {
		// 构建表单字段内容
		DataOutputStream outputStream = new DataOutputStream(memoryStream);
		outputStream.writeBytes(this.boundaryPrefix + this.boundary
				+ this.lineBreak);
		outputStream.writeBytes("Content-Disposition: form-data; name=\"id\"" + this.lineBreak+ this.lineBreak);
		outputStream.writeBytes(this.recordId+ this.lineBreak);
		
		outputStream.writeBytes(this.boundaryPrefix + this.boundary
		+ this.lineBreak);
		outputStream.writeBytes("Content-Disposition: form-data; name=\"talkType\"" + this.lineBreak+ this.lineBreak);
		outputStream.writeBytes(this.talkType+ this.lineBreak);
		
		// Non-empty text is encoded as UTF-8 bytes. Otherwise an empty part is written, since
		// "".getBytes gives zero bytes, so the value holds only the trailing CRLF.
		if (this.talkContent!= null&&!this.talkContent.equals("")) {
			outputStream.writeBytes(this.boundaryPrefix + this.boundary
					+ this.lineBreak);
			outputStream.writeBytes("Content-Disposition: form-data; name=\"talkContent\"" + this.lineBreak+ this.lineBreak);
			outputStream.write(this.talkContent.getBytes("UTF-8"));
			outputStream.writeBytes(this.lineBreak);
		}else {
			outputStream.writeBytes(this.boundaryPrefix + this.boundary
					+ this.lineBreak);
			outputStream.writeBytes("Content-Disposition: form-data; name=\"talkContent\"" + this.lineBreak+ this.lineBreak);
			outputStream.write("".getBytes("UTF-8"));
			outputStream.writeBytes(this.lineBreak);
		}
		
		outputStream.writeBytes(this.boundaryPrefix + this.boundary
		+ this.lineBreak);
		outputStream.writeBytes("Content-Disposition: form-data; name=\"bisId\"" + this.lineBreak+ this.lineBreak);
		// bisId goes through writeBytes, so it must be ASCII. A null bisId is sent as the text
		// "null".
		outputStream.writeBytes(this.bisId+ this.lineBreak);
		
		if (voiceFile!= null) 
		{
			outputStream.writeBytes(this.boundaryPrefix + this.boundary
					+ this.lineBreak);
			outputStream.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""+"sound.amr"+"\""+ this.lineBreak);
			outputStream.writeBytes("Content-Type: audio/*" + this.lineBreak);
			outputStream.writeBytes(this.lineBreak);
	
			// 读取文件数据
			FileInputStream inputStream = new FileInputStream(voiceFile);
	
			byte[] buffer = new byte[1024]; // 流方式，分段发送，每段缓存大小为1k
			int lengthRead = 0;
	
			try {
				// Copies the file at most 1024 bytes at a time, writing only lengthRead bytes. The
				// finally block closes the file even if a write throws.
				while ((lengthRead = inputStream.read(buffer)) != -1) {
					// 将这次读取的数据写入输出缓存流中
					outputStream.write(buffer, 0, lengthRead);
				}
			} finally {
				inputStream.close();
			}
			
			// 附件与参数之间隔开一个换行行
			outputStream.writeBytes(this.lineBreak);
		}else {
			outputStream.writeBytes(this.boundaryPrefix + this.boundary
					+ this.lineBreak);
			outputStream.writeBytes("Content-Disposition: form-data; name=\"file\"" + this.lineBreak+ this.lineBreak);
			outputStream.write("".getBytes("UTF-8"));
			outputStream.writeBytes(this.lineBreak);
		}
		
		
		
		outputStream.writeBytes(this.boundaryPrefix + this.boundary
		+ this.lineBreak);
		outputStream.writeBytes("Content-Disposition: form-data; name=\"voiceTime\"" + this.lineBreak+ this.lineBreak);
		// voiceTime is a String here, so null is written as "null" rather than skipped.
		outputStream.writeBytes(this.voiceTime+ this.lineBreak);
		// 写入数据定界符
		outputStream.writeBytes(this.boundaryPrefix + this.boundary
				+ this.boundaryPrefix + this.lineBreak);
		outputStream.size();
		outputStream.flush();
		// Closing the wrapper also closes memoryStream.
		outputStream.close();
	}
	
	/**
	 * Declares the boundary without the "--" prefix that each body line adds.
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
	
	public String getCharset() {
		return "UTF-8";
	}
	
	public String getEncoding() {
		return "UTF-8";
	}
	
}
