/*
 * Uploads a group file by writing a multipart/form-data body by hand: fillOutputStream writes an
 * optional file part, an optional id field and a messageType field that is always present, each
 * opened by the boundary, then the closing boundary. getExtraHeaders announces the same separator
 * in the Content-Type header, so the two must stay in step. messageType 3 sends the file as an
 * image under its own name, 2 sends it as audio named sound.amr, and any other value sends no file
 * part. The reply is parsed as a single Message.
 */
package com.talsarel.school.request;

import android.text.TextUtils;

import com.talsarel.school.entitys.Message;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.INetStateListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class FileUploadRequest extends BaseHttpRequest {

	private final String enter = "\r\n"; // 换行
	private final String prefixMark = "--"; // 分割符前的符号
	/**
	 * Boundary token: body lines put "--" in front of it, while the header uses it bare, as
	 * multipart requires.
	 */
	private final String separator = "----WebKitFormBoundaryp1S7vQTfEe5JAKzH"; // 分割符
	private String id;
	private int messageType;
	private String filePath;

	public FileUploadRequest(String id, int messageType, String filePath) {
		super();
		this.id = id;
		this.messageType = messageType;
		this.filePath = filePath;
		setAbsoluteURI(ApiConfig.uploadGroupFileUrl);
		setMethod(2);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new ObjectResponse<Message>(Message.class);
	}

	@Override
	public void fillOutputStream(ControlRunnable runnable, OutputStream outputStream,
			INetStateListener listener) throws IOException {

		// Wraps the raw stream so strings can be written with writeBytes, which writes one byte
		// per char.
		DataOutputStream dos = new DataOutputStream(outputStream);
		File filefile = new File(filePath);
		String fileName = filefile.getName();
		int pos = fileName.lastIndexOf('.');
		String baseName = "";
		if (pos > -1 && pos < fileName.length() - 1) {
			baseName = fileName.substring(0, pos);
		}
		// 图片
		if (messageType == 3) { 
			dos.writeBytes(prefixMark + separator + enter);
			dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""
					+ fileName + "\"" + enter);
			dos.writeBytes("Content-Type: image/*" + enter);
			dos.writeBytes(enter);
			// 记载文件內容
			FileInputStream fis = new FileInputStream(filePath);
			try {
				int bytes = 0;
				byte[] bufferOut = new byte[1024];
				while ((bytes = fis.read(bufferOut)) != -1) {
					dos.write(bufferOut, 0, bytes);
				}
			} finally {
				fis.close();
			}
			// The CRLF ends the file data so that the next boundary starts on its own line.
			dos.writeBytes(enter);
		}
		// 语音
		if (messageType == 2) { 
			dos.writeBytes(prefixMark + separator + enter);
			dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"sound.amr"
					+ "\"" + enter);
			dos.writeBytes("Content-Type: audio/*" + enter);
			dos.writeBytes(enter);
			// 将文件內容写进OutputStream
			FileInputStream fis = new FileInputStream(filefile);
			try {
				int bytes = 0;
				byte[] bufferOut = new byte[1024];
				while ((bytes = fis.read(bufferOut)) != -1) {
					dos.write(bufferOut, 0, bytes);
				}
				dos.writeBytes(enter);
			} finally {
				fis.close();
			}
		}

		// The id field is left out when id is null or empty, while messageType is always written.
		if (!TextUtils.isEmpty(id)) {
			dos.writeBytes(prefixMark + separator + enter);
			dos.writeBytes("Content-Disposition: form-data; name=\"id\"" + enter);
			dos.writeBytes(enter);
			dos.writeBytes(id + enter);
		}
		dos.writeBytes(prefixMark + separator + enter);
		dos.writeBytes("Content-Disposition: form-data; name=\"messageType\"" + enter);
		dos.writeBytes(enter);
		dos.writeBytes(messageType + enter);

		// 分割结束
		dos.writeBytes(prefixMark + separator + prefixMark + enter);
		int size = dos.size();
		// Flush, then close: closing the DataOutputStream also closes the output stream passed in.
		dos.flush();
		dos.close();
	}

	@Override
	public String[][] getExtraHeaders() {
		String[][] reval = new String[3][2];
		reval[0][0] = "Connection";
		reval[0][1] = "Keep-Alive";
		reval[1][0] = "Charset";
		reval[1][1] = "UTF-8";
		reval[2][0] = "Content-Type";
		reval[2][1] = "multipart/form-data;" + "boundary=" + separator;
		return reval;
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
