/*
 * Uploads a homework post as a hand-written multipart/form-data body instead of name-value pairs.
 * fillOutputStream writes each field as its own part after a fixed boundary, and getExtraHeaders
 * puts that same boundary in the Content-Type header, so the two must stay in step. The parts id,
 * isTeacher, courseId and courseSchedId are always written. Text, id lists, voiceTime and workId
 * are written only when they are non-empty, and an optional voice file is streamed as a binary
 * part. The reply is read as a StatusInfoResponse.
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

/**
 * 微课作业上传请求（可带一段语音）
 */
public class LessonCommentUploadRequest extends BaseHttpRequest
{
	public String recordId;// This is record's id.
	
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
	
	/**
	 * Argument order differs from field order, because courseSchedId comes before content. Every
	 * argument except voiceFile is a String, so a swapped argument compiles silently. Unlike the
	 * list requests, this constructor does not call setAutoRequest.
	 */
	public LessonCommentUploadRequest(String recordId, String isTeacher, String courseId, String courseSchedId, String content, String picIds, File voiceFile,
			String voiceTime, String documentIds, String videoIds, String videoThumbIds, String workId)
	{
		super();
		this.recordId = recordId;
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
	public BaseHttpResponse createResponse()
	{
		return new StatusInfoResponse();
	}

	/* 分界线 */
	private final String lineEnd = "\r\n"; // 换行 
	private final String hyphens = "--"; // 特殊字符 
	/**
	 * The boundary must not occur inside any part's data; it is reused verbatim in the header
	 * built by getExtraHeaders.
	 */
	private final String boundary = "----WebKitFormBoundaryp1S7vQTfEe5JAKzH";



	@Override
	public void fillOutputStream(ControlRunnable r, OutputStream outputStream, INetStateListener listener) throws IOException
	{
		// writeBytes keeps only the low eight bits of each char, so values written that way (ids,
		// flags, voiceTime) come through intact only if they are ASCII. Content is encoded to
		// UTF-8 explicitly instead.
		DataOutputStream ds = new DataOutputStream(outputStream);
		/* 第一部分 */
		ds.writeBytes(hyphens + boundary + lineEnd);
		ds.writeBytes("Content-Disposition: form-data; name=\"id\"" + lineEnd);
		ds.writeBytes(lineEnd);
		// A null recordId is written as the text "null" by string concatenation, because the four
		// leading parts have no empty check.
		ds.writeBytes(recordId + lineEnd);

		ds.writeBytes(hyphens + boundary + lineEnd);
		ds.writeBytes("Content-Disposition: form-data; name=\"isTeacher\"" + lineEnd);
		ds.writeBytes(lineEnd);
		ds.writeBytes(isTeacher + lineEnd);
		
		/* 第二部分 */
		ds.writeBytes(hyphens + boundary + lineEnd);
		ds.writeBytes("Content-Disposition: form-data; name=\"courseId\"" + lineEnd);
		ds.writeBytes(lineEnd);
		ds.writeBytes(courseId + lineEnd);
		
		/* 第三部分 */
		ds.writeBytes(hyphens + boundary + lineEnd);
		ds.writeBytes("Content-Disposition: form-data; name=\"courseSchedId\"" + lineEnd);
		ds.writeBytes(lineEnd);
		ds.writeBytes(courseSchedId + lineEnd);

		/* 第六部分 */
		if(null != content && !content.equals(""))
		{
			ds.writeBytes(hyphens + boundary + lineEnd);
			ds.writeBytes("Content-Disposition: form-data; name=\"content\"" + lineEnd);
			ds.writeBytes(lineEnd);
			// Content is encoded as UTF-8 bytes so that non-ASCII text arrives intact, and the
			// line end is written separately after it.
			ds.write(content.getBytes("UTF-8"));
			ds.writeBytes(lineEnd);
		}

		/* 第七部分 */
		if(voiceFile != null)
		{
			ds.writeBytes(hyphens + boundary + lineEnd);
			// The filename is fixed, so every voice upload reaches the server under the same name
			// whatever the local file is called.
			ds.writeBytes("Content-Disposition: form-data; name=\"voicefile\"; filename=\"sound.amr\"" + lineEnd);
			ds.writeBytes("Content-Type: audio/*" + lineEnd);
			ds.writeBytes(lineEnd);

			/* 写入文件 */
			FileInputStream fStream = new FileInputStream(voiceFile);
			// Streams the file in 1024-byte chunks until read returns -1; the finally block closes
			// the input even if a write throws.
			byte[] buffer = new byte[1024];
			int length = -1;
			try {
				while((length = fStream.read(buffer)) != -1)
				{
					ds.write(buffer, 0, length);
				}
			} finally {
				fStream.close();
			}

			// This line end closes the binary part before the next boundary starts.
			ds.writeBytes(lineEnd);
		}

		/*
		 * 第八部分
		 */
		if(null != picIds && !"".equals(picIds))
		{
			ds.writeBytes(hyphens + boundary + lineEnd);
			ds.writeBytes("Content-Disposition: form-data; name=\"picIds\"" + lineEnd);
			ds.writeBytes(lineEnd);
			ds.writeBytes(this.picIds + lineEnd);
		}

		/* 第九部分 */
		if(null != documentIds && !"".equals(documentIds))
		{
			ds.writeBytes(hyphens + boundary + lineEnd);
			ds.writeBytes("Content-Disposition: form-data; name=\"documentIds\"" + lineEnd);
			ds.writeBytes(lineEnd);
			ds.writeBytes(this.documentIds + lineEnd);
		}

		/* 第十部分 */
		if(null != videoIds && !"".equals(videoIds))
		{
			ds.writeBytes(hyphens + boundary + lineEnd);
			ds.writeBytes("Content-Disposition: form-data; name=\"videoIds\"" + lineEnd);
			ds.writeBytes(lineEnd);
			ds.writeBytes(this.videoIds + lineEnd);
		}

		/* 第十一部分 */
		if(null != videoThumbIds && !"".equals(videoThumbIds))
		{
			ds.writeBytes(hyphens + boundary + lineEnd);
			ds.writeBytes("Content-Disposition: form-data; name=\"videoThumbIds\"" + lineEnd);
			ds.writeBytes(lineEnd);
			ds.writeBytes(this.videoThumbIds + lineEnd);
		}

		/* 第十二部分 */
		if(null != voiceTime && !"".equals(voiceTime))
		{
			ds.writeBytes(hyphens + boundary + lineEnd);
			ds.writeBytes("Content-Disposition: form-data; name=\"voiceTime\"" + lineEnd);
			ds.writeBytes(lineEnd);
			ds.writeBytes(this.voiceTime + lineEnd);
		}
		
		/* 第十三部分 */
		if(null != workId && !"".equals(workId))
		{
			ds.writeBytes(hyphens + boundary + lineEnd);
			ds.writeBytes("Content-Disposition: form-data; name=\"workId\"" + lineEnd);
			ds.writeBytes(lineEnd);
			ds.writeBytes(this.workId + lineEnd);
		}

		// The closing boundary carries a trailing "--", which ends the multipart body.
		ds.writeBytes(hyphens + boundary + "--" + lineEnd);
		ds.size();
		ds.flush();
		// Closing the DataOutputStream also closes the outputStream it wraps.
		ds.close();
	}

	@Override
	public String[][] getExtraHeaders()
	{
		String[][] s = new String[3][2];
		s[0][0] = "Connection";
		s[0][1] = "Keep-Alive";
		s[1][0] = "Charset";
		s[1][1] = "UTF-8";
		s[2][0] = "Content-Type";
		/*
		 * 设置边界
		 */
		s[2][1] = "multipart/form-data;boundary=" + boundary;
		return s;
	}

	@Override
	public String getCharset()
	{
		return "UTF-8";
	}

	@Override
	public String getEncoding()
	{
		return "UTF-8";
	}
}
