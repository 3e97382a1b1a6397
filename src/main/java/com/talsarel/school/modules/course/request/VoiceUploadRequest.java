/*
 * Uploads a homework submission as a multipart/form-data body written directly to the connection
 * stream. The fields are set in the constructor, and fillOutputStream writes each as a part
 * separated by BOUNDARY, adding the group, content, voice file and id-list parts only when
 * present. getExtraHeaders declares the same boundary in Content-Type, which the server needs to
 * split the parts. The fields are public, so they can be changed after construction and before the
 * body is written.
 */
package com.talsarel.school.modules.course.request;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.INetStateListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;

/**
 * 以 multipart 表单上传内容、录音文件及附件 id
 * @ClassName: VoiceUploadRequest
 */
public class VoiceUploadRequest extends BaseHttpRequest {

	private final String LINE_END = "\r\n";
	private final String TWO_HYPHENS = "--";
	/**
	 * Must match the boundary in the Content-Type header; every part begins with two hyphens plus
	 * this value.
	 */
	private final String BOUNDARY = "----WebKitFormBoundaryp1S7vQTfEe5JAKzH";
	
	public String id;
	public String courseId;
	public String content;
	public String voiceTime;
	public String picIds;
	public String videoIds;
	public String videoThumbIds;
	public File voiceFile;
	public String documentIds; //文档IDS
	public String upId;
	public String groupFlag;
	public String jxrlId;
	public String groupName;
	public String groupId;
	public String type;
	
	/**
	 * The parameter order differs from the field order (type comes second, voiceFile ninth), so
	 * callers must follow the signature.
	 */
	public VoiceUploadRequest(String id,String type, String courseId,String upId,String groupFlag,String jxrlId,String content,String picIds,File voiceFile,String voiceTime,String documentIds, String videoIds,String videoThumbIds, String groupId,String groupName) {
		this.id = id;
		this.type = type;
		this.courseId = courseId;
		this.content = content;
		this.picIds = picIds;
		this.voiceFile = voiceFile;
		this.voiceTime = voiceTime;
		this.documentIds = documentIds;
		this.videoIds = videoIds;
		this.videoThumbIds = videoThumbIds;
		this.upId = upId;
		this.groupFlag = groupFlag;
		this.jxrlId = jxrlId;
		this.groupId = groupId;
		this.groupName = groupName;
		this.setAbsoluteURI(ApiConfig.sendStuHomeWorksNewUrl);
		this.setMethod(2);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new StatusInfoResponse();
	}
	/**
	 * 以 multipart/form-data 形式写出请求体
	 * @param runnable
	 * @param out
	 * @param listener
	 * @throws IOException
	 */
	@Override
	public void fillOutputStream(ControlRunnable runnable, OutputStream out, INetStateListener listener) throws IOException{
		// 使用OutputStream 形式
		DataOutputStream dos = new DataOutputStream(out);
		// Every text part follows the same layout: boundary line, Content-Disposition line, a
		// blank line, then the value and CRLF.
		dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
		dos.writeBytes("Content-Disposition: form-data; name=\"id\"" + LINE_END);
		dos.writeBytes(LINE_END);
		// writeBytes keeps only the low byte of each char, so fields written this way suit
		// single-byte text; groupName and content instead go through getBytes("UTF-8").
		dos.writeBytes(id + LINE_END);
		dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
		dos.writeBytes("Content-Disposition: form-data; name=\"type\"" + LINE_END);
		dos.writeBytes(LINE_END);
		dos.writeBytes(type + LINE_END);
		dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
		dos.writeBytes("Content-Disposition: form-data; name=\"courseId\"" + LINE_END);
		dos.writeBytes(LINE_END);
		dos.writeBytes(courseId + LINE_END);
		// Only groupFlag "1" adds the groupName and groupId parts, and groupFlag itself is always
		// sent later as "fz".
		if(groupFlag.equals("1")){
			dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
			dos.writeBytes("Content-Disposition: form-data; name=\"groupName\"" + LINE_END);
			dos.writeBytes(LINE_END);
			dos.write(groupName.getBytes("UTF-8"));
			dos.writeBytes(LINE_END);
			dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
			dos.writeBytes("Content-Disposition: form-data; name=\"groupId\"" + LINE_END);
			dos.writeBytes(LINE_END);
			dos.writeBytes(groupId + LINE_END);
		}
		// Content is sent only when it is non-null and non-empty.
		if(null != content && !content.equals("")){
			dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
			dos.writeBytes("Content-Disposition: form-data; name=\"content\"" + LINE_END);
			dos.writeBytes(LINE_END);
			dos.write(content.getBytes("UTF-8"));
			dos.writeBytes(LINE_END);
		}
		dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
		dos.writeBytes("Content-Disposition: form-data; name=\"upId\"" + LINE_END);
		dos.writeBytes(LINE_END);
		dos.writeBytes(upId + LINE_END);
		dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
		// The field is jxrlId, but the form name the server gets is "jxrl_id".
		dos.writeBytes("Content-Disposition: form-data; name=\"jxrl_id\"" + LINE_END);
		dos.writeBytes(LINE_END);
		dos.writeBytes(jxrlId + LINE_END);
		dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
		dos.writeBytes("Content-Disposition: form-data; name=\"fz\"" + LINE_END);
		dos.writeBytes(LINE_END);
		dos.writeBytes(groupFlag + LINE_END);
		if (voiceFile != null) {
			dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
			dos.writeBytes("Content-Disposition: form-data; name=\"voicefile\"; filename=\"sound.amr\""
					+ LINE_END);
			dos.writeBytes("Content-Type: audio/*" + LINE_END);
			dos.writeBytes(LINE_END);
			FileInputStream fStream = new FileInputStream(voiceFile);
			try {
				int bufferSize = 1024;
				byte[] buffer = new byte[bufferSize];
				int length = -1;
				while ((length = fStream.read(buffer)) != -1) {
					dos.write(buffer, 0, length);
				}
			} finally {
				fStream.close();
			}
			// This CRLF ends the binary data so the next boundary starts on its own line.
			dos.writeBytes(LINE_END);
		}
		// Each id list is added only when non-null and non-empty; with groupFlag "0", no content,
		// no file and empty lists, the body has six parts: id, type, courseId, upId, jxrl_id and
		// fz.
		if(null != picIds && !"".equals(picIds)){
			dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
			dos.writeBytes("Content-Disposition: form-data; name=\"picIds\"" + LINE_END);
			dos.writeBytes(LINE_END);
			dos.writeBytes(picIds + LINE_END);
		}
		if(null != voiceTime && !"".equals(voiceTime)){
			dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
			dos.writeBytes("Content-Disposition: form-data; name=\"voiceTime\"" + LINE_END);
			dos.writeBytes(LINE_END);
			dos.writeBytes(voiceTime + LINE_END);
		}
		if(null != documentIds && !"".equals(documentIds)){
			dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
			dos.writeBytes("Content-Disposition: form-data; name=\"documentIds\"" + LINE_END);
			dos.writeBytes(LINE_END);
			dos.writeBytes(documentIds + LINE_END);
		}
		if(null != videoIds && !"".equals(videoIds)){
			dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
			dos.writeBytes("Content-Disposition: form-data; name=\"videoIds\"" + LINE_END);
			dos.writeBytes(LINE_END);
			dos.writeBytes(videoIds + LINE_END);
		}
		if(null != videoThumbIds && !"".equals(videoThumbIds)){
			dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
			dos.writeBytes("Content-Disposition: form-data; name=\"videoThumbIds\"" + LINE_END);
			dos.writeBytes(LINE_END);
			dos.writeBytes(videoThumbIds + LINE_END);
		}
		// The closing delimiter carries two trailing hyphens, which ends the multipart body.
		dos.writeBytes(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + LINE_END);
		dos.size();
		dos.flush();
		
		// Closing the DataOutputStream also closes the underlying stream passed in by the
		// framework.
		dos.close();
	}

	@Override
	public String[][] getExtraHeaders() {
		// Content-Type carries the same BOUNDARY constant used in the body.
		return new String[][]{
				{"Connection","Keep-Alive"},
				{"Charset", "UTF-8"},
				{"Content-Type", "multipart/form-data;boundary="+BOUNDARY}
		};
	}

	@Override
	public String getCharset() {
		// Charset and encoding are both UTF-8, matching the bytes written for content and
		// groupName.
		return "UTF-8";
	}
	
	@Override
	public String getEncoding() {
		return "UTF-8";
	}
	
}
