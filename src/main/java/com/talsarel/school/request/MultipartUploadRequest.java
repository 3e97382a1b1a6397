/*
 * Uploads a course note as a multipart form body written by hand. Fixed text parts come first,
 * then optional content, an audio file and picture ids, then voiceTime and the closing boundary.
 * fillOutputStream uses the boundary constant in the body, and getExtraHeaders uses it in the
 * Content-Type header, so the two must stay the same. The reply carries no payload and is handled
 * by EmptyResponse.
 */
package com.talsarel.school.request;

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

public class MultipartUploadRequest extends BaseHttpRequest {
	public String id;
	public String courseId;
	public String courseSchedId;
	public String sectionId;
	public String content;
	public String picIds;
	public String filePath;
	public int voiceTime;
	public String type;
	
	private final String lineBreak = "\r\n";
	private final String dashes = "--";
	private final String boundary = "----WebKitFormBoundaryp1S7vQTfEe5JAKzH";

	public MultipartUploadRequest(String userId, String courseId,
			String courseSchedId, String content, String picids, String filePath,
			int voiceTime, String type, String sectionId) {
		super();
		this.id = userId;
		this.courseId = courseId;
		this.courseSchedId = courseSchedId;
		this.sectionId = sectionId;
		this.content = content;
		this.picIds = picids;
		this.filePath = filePath;
		this.voiceTime = voiceTime;
		this.type = type;
		
		setAbsoluteURI(ApiConfig.addCourseNoteUrl);
		setMethod(2);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new EmptyResponse();
	}

	@Override
	public void fillOutputStream(ControlRunnable controlThread,
			OutputStream out, INetStateListener listener) throws IOException {
		// Each part is a boundary line, a Content-Disposition line, a blank line, then the value
		// and CRLF. writeBytes keeps only the low eight bits of each char, so these plain parts
		// expect ASCII values. A null field is written as the text "null".
		DataOutputStream request = new DataOutputStream(out);

		request.writeBytes(dashes + boundary + lineBreak);
		request.writeBytes("Content-Disposition: form-data; name=\"id\"" + lineBreak);
		request.writeBytes(lineBreak);
		request.writeBytes(id + lineBreak);

		request.writeBytes(dashes + boundary + lineBreak);
		request.writeBytes("Content-Disposition: form-data; name=\"sectionId\"" + lineBreak);
		request.writeBytes(lineBreak);
		request.writeBytes(sectionId + lineBreak);

		request.writeBytes(dashes + boundary + lineBreak);
		request.writeBytes("Content-Disposition: form-data; name=\"courseId\"" + lineBreak);
		request.writeBytes(lineBreak);
		request.writeBytes(courseId + lineBreak);

		request.writeBytes(dashes + boundary + lineBreak);
		request.writeBytes("Content-Disposition: form-data; name=\"courseSchedId\"" + lineBreak);
		request.writeBytes(lineBreak);
		request.writeBytes(courseSchedId + lineBreak);

		request.writeBytes(dashes + boundary + lineBreak);
		request.writeBytes("Content-Disposition: form-data; name=\"type\"" + lineBreak);
		request.writeBytes(lineBreak);
		request.writeBytes(type + lineBreak);

		// Content is sent only when it is non-empty. It is encoded with getBytes in UTF-8 so that
		// characters above eight bits survive, unlike the parts written with writeBytes.
		if (content != null && !content.equals("")) {
			request.writeBytes(dashes + boundary + lineBreak);
			request.writeBytes("Content-Disposition: form-data; name=\"content\"" + lineBreak);
			request.writeBytes(lineBreak);
			request.write(content.getBytes("UTF-8"));
			request.writeBytes(lineBreak);
		}

		// The file part is always named sound.amr, whatever the path. If the file is missing,
		// FileInputStream throws after the boundary and part headers have already been written.
		if (filePath != null && !filePath.equals("")) {
			request.writeBytes(dashes + boundary + lineBreak);
			request.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"sound.amr\"" + lineBreak);
			request.writeBytes("Content-Type: audio/*" + lineBreak);
			request.writeBytes(lineBreak);

			FileInputStream fileInputStream = new FileInputStream(filePath);
			// The file is copied in chunks of up to 1024 bytes, and the finally block closes it
			// even when a write to the request fails.
			try {
				int bufferSize = 1024;
				byte[] buffer = new byte[bufferSize];
				int bytesRead = 0;
				while ((bytesRead = fileInputStream.read(buffer)) != -1) {
					request.write(buffer, 0, bytesRead);
				}
			} finally {
				fileInputStream.close();
			}
			request.writeBytes(lineBreak);
		}
		
		if (picIds != null && !picIds.equals("")) {
			request.writeBytes(dashes + boundary + lineBreak);
			request.writeBytes("Content-Disposition: form-data; name=\"picIds\"" + lineBreak);
			request.writeBytes(lineBreak);
			request.writeBytes(picIds + lineBreak);
		}

		request.writeBytes(dashes + boundary + lineBreak);
		request.writeBytes("Content-Disposition: form-data; name=\"voiceTime\"" + lineBreak);
		request.writeBytes(lineBreak);
		// Concatenating with "" turns the int into decimal text, so a voiceTime of 12 is sent as
		// "12".
		request.writeBytes("" + voiceTime + lineBreak);

		// send multipart form data necesssary after file data...
		request.writeBytes(dashes + boundary + dashes + lineBreak);

		// close streams
		request.size();
		request.flush();
		// Closing the DataOutputStream also closes the stream it wraps, so out must not be written
		// to after this method.
		request.close();
	}

	@Override
	public String getEncoding() {
		return "UTF-8";
	}

	@Override
	public String[][] getExtraHeaders() {

		// Sends three fixed headers. The boundary in Content-Type must match the one written in
		// the body, or the server cannot split the parts.
		String[][] headers = new String[3][2];
		headers[0][0] = "Connection";
		headers[0][1] = "Keep-Alive";
		headers[1][0] = "Charset";
		headers[1][1] = "UTF-8";
		headers[2][0] = "Content-Type";
		headers[2][1] = "multipart/form-data;boundary=" + boundary;
		return headers;
	}

	@Override
	public String getCharset() {
		return "UTF-8";
	}

}
