/*
 * Uploads one image file as a multipart/form-data body to ApiConfig.uploadFaultFilePath, with the
 * session user name and Md5Util-encoded password in the query string. fillOutputStream writes the
 * parts by hand, and getExtraHeaders announces the same boundary, so the two must stay in step.
 * The reply is read as a StatusInfoResponse.
 */
package com.talsarel.school.teacher.net.request;

import android.net.Uri;
import android.text.TextUtils;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.util.Md5Util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.INetStateListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class FaultImageUploadRequest extends BaseHttpRequest {

	private final String lineBreak = "\r\n";

	private final String boundaryPrefix = "--";

	/**
	 * Used by both the Content-Type header and each part delimiter.
	 */
	private final String boundary = "----WebKitFormBoundaryp1S7vQTfEe5JAKzH";

	private String filePath;
	
	private Md5Util util =new Md5Util();

	public FaultImageUploadRequest(String filePath) {
		this.filePath = filePath;
		// Uri.encode keeps characters such as & or spaces in the user name from breaking the
		// query.
		setAbsoluteURI(SchoolApplication.smartOperationIp + ApiConfig.uploadFaultFilePath+"?userName="+Uri.encode(ClientSession.getInstance().getUserName())+"&passWord="+util.MD5Encode(ClientSession.getInstance().getPassword()));
		setMethod(2);
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new StatusInfoResponse();
	}

	@Override
	public void fillOutputStream(ControlRunnable runnable, OutputStream out, INetStateListener listener) throws IOException {
		DataOutputStream ds = new DataOutputStream(out);
		File file = new File(filePath);

		String fileName = file.getName();
		String name = "";
		// Strips the last extension: photo.jpg gives photo, while a name with no dot, or one
		// ending in a dot, leaves name empty.
		int pos = fileName.lastIndexOf('.');
		if (pos > -1 && pos < fileName.length() - 1) {
			name = fileName.substring(0, pos);
		}
		ds.writeBytes(boundaryPrefix + boundary + lineBreak);
		// Written as UTF-8 bytes because writeBytes keeps only the low byte of each char, which
		// would mangle non-ASCII file names.
		ds.write(("Content-Disposition: form-data; " + "name=\"file\"; " + "filename=\"" + fileName + "\"" + lineBreak).getBytes("UTF-8"));
		ds.writeBytes("Content-Type: image/*" + lineBreak);
		ds.writeBytes(lineBreak);
		FileInputStream fis = new FileInputStream(filePath);
		try {
			int bytes = 0;
			byte[] bufferOut = new byte[1024];
			while ((bytes = fis.read(bufferOut)) != -1) {
				ds.write(bufferOut, 0, bytes);
			}
			ds.writeBytes(lineBreak);
		} finally {
			fis.close();
		}
		// The fileName part is sent only when a base name was found above.
		if (!TextUtils.isEmpty(name)) {
			ds.writeBytes(boundaryPrefix + boundary + lineBreak);
			ds.writeBytes("Content-Disposition: form-data; " + "name=\"fileName\"" + lineBreak);
			ds.writeBytes(lineBreak);
			ds.write(name.getBytes("UTF-8"));
			ds.writeBytes(lineBreak);
		}
		// The closing delimiter ends with an extra -- to close the body.
		ds.writeBytes(boundaryPrefix + boundary + boundaryPrefix + lineBreak);
		ds.size();
		ds.flush();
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
		String hds[][] = new String[3][2];
		hds[0][0] = "Connection";
		hds[0][1] = "Keep-Alive";
		hds[1][0] = "Charset";
		hds[1][1] = "UTF-8";
		hds[2][0] = "Content-Type";
		hds[2][1] = "multipart/form-data;boundary=" + boundary;
		return hds;
	}
}
