/*
 * Uploads one homework file as a hand-built multipart/form-data body and reads back a PicInfo.
 * fillOutputStream writes the file part first, then optional id and fileName parts, then an
 * academic_work_type part. It uses the same boundary that getExtraHeaders puts in the Content-Type
 * header. A progress listener given at construction is handed to the base class.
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

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.CustomMultiPartEntity;
import org.tbbj.framework.net.INetStateListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 微课作业文件上传请求
 */
public class UploadWorkFileRequest extends BaseHttpRequest
{

	private String recordId;
	
	private String workType;
	
	private File file;
	
	public UploadWorkFileRequest(String recordId, String workType, File file, CustomMultiPartEntity.ProgressListener listener)
	{
		super();
		this.recordId = recordId;
		this.workType = workType;
		this.file = file;
		setProgressListener(listener);
		setAbsoluteURI(ApiConfig.uploadWorksUrl);
		setMethod(2);
	}

	@Override
	public BaseHttpResponse createResponse()
	{
		return new ObjectResponse<PicInfo>(PicInfo.class);
	}

	/* 分界线 */
	private final String lineEnd = "\r\n"; // 换行 
	private final String hyphens = "--"; // 特殊字符 
	private final String boundary = "----WebKitFormBoundaryp1S7vQTfEe5JAKzH";


	@Override
	public void fillOutputStream(ControlRunnable r, OutputStream outputStream, INetStateListener listener) throws IOException
	{
		DataOutputStream ds = new DataOutputStream(outputStream);
		// Filename is the full name sent in the file part, and Filename2 is that name without its
		// last extension: "report.v2.pdf" gives "report.v2". Both stay empty when file is not a
		// regular file.
		String Filename = "";
		String Filename2 = "";
		if (file.isFile())
		{
			Filename = file.getName();
			int pos = Filename.lastIndexOf('.');
			// The last dot must exist and must not be the final character, so "notes." leaves
			// Filename2 empty. ".hidden" also yields an empty base name, so neither sends a
			// fileName part.
			if(pos > -1 && pos < Filename.length() - 1)
			{
				Filename2 = Filename.substring(0, pos);
			}
		}
		/* 第一部分 */
		StringBuilder strBuf = new StringBuilder();
		strBuf.append(hyphens + boundary + lineEnd);

		if("1".equals(workType))
		{
			strBuf.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + Filename + "\"" + lineEnd);
			strBuf.append("Content-Type: image/*" + lineEnd);
		}
		if("2".equals(workType))
		{
			strBuf.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + Filename + "\"" + lineEnd);
			strBuf.append("Content-Type: application/*" + lineEnd);
		}
		if("3".equals(workType))
		{
			strBuf.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + Filename + "\"" + lineEnd);
			strBuf.append("Content-Type: video/*" + lineEnd);
		}
		if("4".equals(workType))
		{
			strBuf.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + Filename + "\"" + lineEnd); 
			strBuf.append("Content-Type: image/*" + lineEnd);
		}
		strBuf.append(lineEnd);
		// The header block is encoded as UTF-8, so a non-ASCII file name survives, unlike the
		// writeBytes calls further down.
		ds.write(strBuf.toString().getBytes("UTF-8"));

		/* 写入文件 */
		FileInputStream fStream = new FileInputStream(file);
		byte[] buffer = new byte[1024];
		int length = -1;
		try {
			// Streams the file in 1024-byte chunks until read returns -1; the finally block closes
			// the input even if a write throws.
			while ((length = fStream.read(buffer)) != -1)
			{
				ds.write(buffer, 0, length);
			}
		} finally {
			fStream.close();
		}
		ds.writeBytes(lineEnd);

		// TextUtils.isEmpty treats null and "" alike, so an absent record id drops the id part
		// entirely.
		if(!TextUtils.isEmpty(recordId)) 
		{
			ds.writeBytes(hyphens + boundary + lineEnd);
			ds.writeBytes("Content-Disposition: form-data; name=\"id\"" + lineEnd);
			ds.writeBytes(lineEnd);
			ds.writeBytes(recordId + lineEnd);
		}
		if(!TextUtils.isEmpty(Filename2)) 
		{
			ds.writeBytes(hyphens + boundary + lineEnd);
			ds.writeBytes("Content-Disposition: form-data; name=\"fileName\"" + lineEnd);
			ds.writeBytes(lineEnd);
			ds.write(Filename2.getBytes("UTF-8"));
			ds.writeBytes(lineEnd);
		}
		
		/* 第四部分 */
		ds.writeBytes(hyphens + boundary + lineEnd);
		ds.writeBytes("Content-Disposition: form-data; name=\"academic_work_type\"" + lineEnd);
		ds.writeBytes(lineEnd);
		// workType is always sent, even when it matched none of the four cases above.
		ds.writeBytes(workType + lineEnd);
		ds.writeBytes(hyphens + boundary + "--" + lineEnd);
		ds.size();
		ds.flush();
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
