/*
 * Uploads a picture as a hand-built multipart/form-data body. The constructor stores the image
 * path, ids and business type and registers the progress listener. fillOutputStream writes the
 * parts to the connection stream, and getExtraHeaders declares the matching boundary in the
 * Content-Type header. Both use the one BOUNDARY field, so the body and the header stay in step
 * when it changes.
 */
package com.talsarel.school.net.socket;

import android.text.TextUtils;

import com.talsarel.school.entitys.UploadPicData;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.CustomMultiPartEntity;
import org.tbbj.framework.net.INetStateListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class UploadPicRequest extends BaseHttpRequest {

	private final String LINE_END = "\r\n";
	private final String TWO_DASHES = "--";
	private final String BOUNDARY = "----WebKitFormBoundaryp1S7vQTfEe5JAKzH";
	
	private String id;
	private String filePath;
	private int bisType;
	private String publicOrgId;
	
    /**
     * 图片上传接口
     *
     * @param filePath         　　　图片绝对路径
     * @param listener 　　　　　进度回调
     */
	public UploadPicRequest(String id, String filePath, int bisType, String publicOrgId, CustomMultiPartEntity.ProgressListener listener) {
		this.id = id;
		this.filePath = filePath;
		this.bisType = bisType;
		this.publicOrgId = publicOrgId;
		setProgressListener(listener);
		setAbsoluteURI(ApiConfig.uploadPicUrl);
		setMethod(2);
	}
	
	@Override
	public BaseHttpResponse createResponse() {
		return new ObjectResponse<UploadPicData>(UploadPicData.class);
	}
	
	@Override
	public void fillOutputStream(ControlRunnable runnable, OutputStream output, INetStateListener listener) throws IOException {
		// Body layout, e.g. with id 7, no publicOrgId and bisType 3: the file part, an id part
		// holding 7, a bisType part holding 3, then the closing boundary with two trailing dashes.
		DataOutputStream oos = new DataOutputStream(output);
		
		oos.writeBytes(TWO_DASHES + BOUNDARY + LINE_END);
		String filename = "Blue hills.jpg";
		oos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + filename + "\"" + LINE_END);
		oos.writeBytes("Content-Type: " + "image/*" + LINE_END);
		oos.writeBytes(LINE_END);
		
		FileInputStream fis = new FileInputStream(filePath);
		try {
			byte[] b = new byte[1024];
			int len = 0;
			// The file is copied in 1 KB blocks and closed in finally even if reading or writing
			// fails.
			while((len = fis.read(b)) != -1) {
				oos.write(b, 0, len);
			}
		} finally {
			fis.close();
		}
		oos.writeBytes(LINE_END);
		
		// The id and publicOrgId parts are written only when non-empty; bisType is always sent.
		if (!TextUtils.isEmpty(id)) {
			oos.writeBytes(TWO_DASHES + BOUNDARY + LINE_END);
			oos.writeBytes("Content-Disposition: form-data; name=\"" + "id" + "\"" + LINE_END);
			oos.writeBytes(LINE_END);
			// writeBytes keeps only the low eight bits of each char, so these text values are sent
			// intact only if they are ASCII.
			oos.writeBytes(id + LINE_END);
		}
		
		if (!TextUtils.isEmpty(publicOrgId)) {
			oos.writeBytes(TWO_DASHES + BOUNDARY + LINE_END);
			oos.writeBytes("Content-Disposition: form-data; name=\"" + "publicOrgId" + "\"" + LINE_END);
			oos.writeBytes(LINE_END);
			oos.writeBytes(publicOrgId + LINE_END);
		}
		
		oos.writeBytes(TWO_DASHES + BOUNDARY + LINE_END);
		oos.writeBytes("Content-Disposition: form-data; name=\"" + "bisType" + "\"" + LINE_END);
		oos.writeBytes(LINE_END);
		oos.writeBytes(bisType + LINE_END);
		oos.writeBytes(TWO_DASHES + BOUNDARY + TWO_DASHES + LINE_END);
		
		oos.size();
		oos.flush();
		// Closing the DataOutputStream also closes the output stream it wraps.
		oos.close();
	}

	@Override
	public String[][] getExtraHeaders() {
		String[][] headers = new String[3][2];
		headers[0][0] = "Connection";
		headers[0][1] = "Keep-Alive";
		headers[1][0] = "Charset";
		headers[1][1] = "UTF-8";                                                     
		headers[2][0] = "Content-Type";
		headers[2][1] = "multipart/form-data;boundary=" + BOUNDARY;
		return headers;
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
