/*
 * Publishes a course item to ApiConfig.publishCoursePreviewWorkUrl as a hand-written
 * multipart/form-data body that can carry text, id lists and one voice recording, and reads back a
 * StatusInfoResponse. The constructor stores every argument in public fields, and fillOutputStream
 * reads them when the framework sends the request, so any change made to the fields before then is
 * what gets uploaded. The boundary literal appears both in fillOutputStream and in the
 * Content-Type header from getExtraHeaders, and the two must stay identical. id, type and courseId
 * are always sent; the other parts are sent only when present.
 */
package com.talsarel.school.teacher.upload;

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

public class MediaUploadRequest extends BaseHttpRequest {

	/**
	 * Holds the constructor's userId, which is sent under the part name "id".
	 */
	public String id;
	/**
	 * Holds the constructor's nameType, which is sent as the "type" part.
	 */
	public String type;
	public String courseId;
	public String courseSchedId;
	public String content;
	public String picIds;
	public String documentIds;
	public String videoIds;
	public String videoThumbIds;

	/**
	 * An optional recording. When it is non-null, its raw bytes become a file part.
	 */
	public File voiceFile;
	/**
	 * Sent as its own text part whenever it is non-empty, whether or not voiceFile is set.
	 */
	public String voiceTime;

	public MediaUploadRequest(String userId,String nameType,String courseId,String courseSchedId, String content,String picIds, File voiceFile,String voiceTime,String documentIds,String videoIds,String videoThumbIds) {
		super();
		this.id = userId;
		this.type = nameType;
		this.courseId = courseId;
		this.courseSchedId = courseSchedId;
		this.content = content;
		this.picIds = picIds;
		this.voiceFile = voiceFile;
		this.voiceTime = voiceTime;
		this.documentIds = documentIds;
		this.videoIds = videoIds;
		this.videoThumbIds = videoThumbIds;
		setAbsoluteURI(ApiConfig.publishCoursePreviewWorkUrl);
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
		// Parts are written in a fixed order: id, type and courseId, then the optional
		// courseSchedId, content, voice file, picIds, voiceTime, documentIds, videoIds and
		// videoThumbIds. Each part starts with "--" plus the boundary and ends with CRLF.
		DataOutputStream ds = new DataOutputStream(out);
		final String lineBreak = "\r\n";
		final String dashes = "--";
		final String boundary = "----WebKitFormBoundaryp1S7vQTfEe5JAKzH";
		// 用户ID
		ds.writeBytes(dashes + boundary + lineBreak);
		ds.writeBytes("Content-Disposition: form-data; name=\"id\"" + lineBreak);
		ds.writeBytes(lineBreak);
		// id, type and courseId are not checked for null, and a null value goes out as the text
		// "null".
		ds.writeBytes(id + lineBreak);

		// 类型
		ds.writeBytes(dashes + boundary + lineBreak);
		ds.writeBytes("Content-Disposition: form-data; name=\"type\"" + lineBreak);
		ds.writeBytes(lineBreak);
		ds.writeBytes(type + lineBreak);
		
		
		// 课程ID
		ds.writeBytes(dashes + boundary + lineBreak);
		ds.writeBytes("Content-Disposition: form-data; name=\"courseId\"" + lineBreak);
		ds.writeBytes(lineBreak);
		ds.writeBytes(courseId + lineBreak);
		
		// 课程章节ID
		if (courseSchedId != null && !"".equals(courseSchedId)) {
			ds.writeBytes(dashes + boundary + lineBreak);
			ds.writeBytes("Content-Disposition: form-data; name=\"courseSchedId\"" + lineBreak);
			ds.writeBytes(lineBreak);
			ds.writeBytes(courseSchedId + lineBreak);
		}
		if (content != null && !content.equals("")) {
			ds.writeBytes(dashes + boundary + lineBreak);
			ds.writeBytes(
					"Content-Disposition: form-data; name=\"content\"" + lineBreak);
			ds.writeBytes(lineBreak);
			// Among the text parts, only content goes through getBytes("UTF-8"). writeBytes keeps
			// only the low byte of each char and would garble non-ASCII text.
			ds.write(content.getBytes("UTF-8"));
			ds.writeBytes(lineBreak);
		}
		if (voiceFile != null) {
			ds.writeBytes(dashes + boundary + lineBreak);
			ds.writeBytes("Content-Disposition: form-data; name=\"voicefile\"; filename=\"sound.amr\""
					+ lineBreak);
			ds.writeBytes("Content-Type: audio/*" + lineBreak);
			ds.writeBytes(lineBreak);
			// If the file is missing, this throws FileNotFoundException, an IOException, after the
			// part headers above have already been written.
			FileInputStream fStream = new FileInputStream(voiceFile);
			try {
				int bufferSize = 1024;
				byte[] buffer = new byte[bufferSize];
				int length = -1;
				// Copying in 1024-byte chunks keeps memory use fixed however large the file is; a
				// 2,500-byte file is typically copied in reads of 1024, 1024 and 452 bytes before
				// read returns -1.
				while ((length = fStream.read(buffer)) != -1) {
					ds.write(buffer, 0, length);
				}
			} finally {
				// Closing in finally releases the file even when a write to the network stream
				// throws.
				fStream.close();
			}
			// This CRLF ends the binary part so that the next delimiter starts on its own line.
			ds.writeBytes(lineBreak);
		}
		// 图片ID数组
		if (picIds != null && !"".equals(picIds)) {
			ds.writeBytes(dashes + boundary + lineBreak);
			ds.writeBytes("Content-Disposition: form-data; name=\"picIds\"" + lineBreak);
			ds.writeBytes(lineBreak);
			ds.writeBytes(picIds + lineBreak);
		}
		
		// 语音时间
		if (voiceTime != null && !"".equals(voiceTime)) {
			ds.writeBytes(dashes + boundary + lineBreak);
			ds.writeBytes("Content-Disposition: form-data; name=\"voiceTime\"" + lineBreak);
			ds.writeBytes(lineBreak);
			ds.writeBytes(voiceTime + lineBreak);
		}
		
		// 课程文档ID
		if (documentIds != null && !"".equals(documentIds)) {
			ds.writeBytes(dashes + boundary + lineBreak);
			ds.writeBytes("Content-Disposition: form-data; name=\"documentIds\"" + lineBreak);
			ds.writeBytes(lineBreak);
			ds.writeBytes(documentIds + lineBreak);
		}
		
		// 视频ID
		if (videoIds != null && !"".equals(videoIds)) {
			ds.writeBytes(dashes + boundary + lineBreak);
			ds.writeBytes("Content-Disposition: form-data; name=\"videoIds\"" + lineBreak);
			ds.writeBytes(lineBreak);
			ds.writeBytes(videoIds + lineBreak);
		}
		
		// 视频缩略图ID
		if (videoThumbIds != null && !"".equals(videoThumbIds)) {
			ds.writeBytes(dashes + boundary + lineBreak);
			ds.writeBytes("Content-Disposition: form-data; name=\"videoThumbIds\"" + lineBreak);
			ds.writeBytes(lineBreak);
			ds.writeBytes(videoThumbIds + lineBreak);
		}
		


		// The final delimiter, the boundary followed by "--", ends the body and must come after
		// every part.
		ds.writeBytes(dashes + boundary + dashes + lineBreak);

		ds.size();
		ds.flush();

		// Closing ds also closes the out stream the framework supplied.
		ds.close();	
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
		// Three {name, value} header rows. The Content-Type row repeats the boundary that
		// fillOutputStream writes, without its leading "--".
		String[][] look = new String[3][2];
		final String charset = "UTF-8";
		final String boundary = "----WebKitFormBoundaryp1S7vQTfEe5JAKzH";
		
		look[0][0] = "Connection";
        look[0][1] = "Keep-Alive";
        look[1][0] = "Charset";
        look[1][1] = charset;
        look[2][0] = "Content-Type";
        look[2][1] = "multipart/form-data;boundary=" + boundary;
		
		return look;
	}
	
	
}
