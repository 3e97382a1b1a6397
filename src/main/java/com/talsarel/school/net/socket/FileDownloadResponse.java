/*
 * Saves a downloaded body as a file under GaoJiao/Download in external storage. parseInputStream
 * keeps the stream and takes the file name from the request, which must be a FileDownloadRequest
 * or the cast fails. It then calls saveFile, and a false result becomes a PARSE_ERROR
 * ErrorResponse, while success returns null. saveFile prepares the directory and file, then copies
 * the bytes while reporting progress to the listener in 100-byte steps.
 */
package com.talsarel.school.net.socket;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.INetStateListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class FileDownloadResponse implements BaseHttpResponse {
	
	private InputStream stream = null;
	private ByteArrayOutputStream bytes;
	private File downloadDir;

	@Override
	public ErrorResponse parseInputStream(ControlRunnable runnable, BaseHttpRequest request, String param, int length, INetStateListener listener)
			throws IOException {

		return null;
	}
	 /**
	   * 获取当前实现类保存的byte
	   */
    public final byte[] getBytes() {
        if (bytes == null)
            throw new IllegalStateException("you can't call this method until getting response!");
        return bytes.toByteArray();
    }

	@Override
	public int getLength() {
		return 0;
	}

	@Override
	public InputStream getInputStream() {
		return this.stream;
	}

    @Override
    public ErrorResponse parseInputStream(ControlRunnable runnable, BaseHttpRequest request, InputStream input, int length, INetStateListener listener) throws IOException {
        stream = input;
        request.contentLength = length;
        // The file name comes from the request. A failed save is returned as an error.
        return saveFile(runnable, request, input, listener, ((FileDownloadRequest) request).fileName)
                ? null : new ErrorResponse(ErrorResponse.PARSE_ERROR, "下载失败");
    }

    @Override
    public String getResponseContent() {
        return null;
    }

	/**
	 * Reads from the stream field, not the input argument, so stream must be set first, as
	 * parseInputStream does. Any IOException during creation or copying is printed and turned into
	 * a false return rather than thrown.
	 */
	public boolean saveFile(ControlRunnable runnable, BaseHttpRequest request, InputStream input, INetStateListener listener, String fileName) {
		if (null == downloadDir) {
			downloadDir = new File(Environment.getExternalStorageDirectory(), "GaoJiao/Download");
		}
		// The result of mkdirs is not checked; if the directory still does not exist,
		// createNewFile below throws and the method returns false.
		if (!downloadDir.exists() || !downloadDir.isDirectory()) {
			downloadDir.mkdirs();
		}
		File file = new File(downloadDir, fileName);
		// An earlier file of the same name is removed so the download starts from an empty file.
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		FileOutputStream fileOutput = null;
		try {
			fileOutput = new FileOutputStream(file);
			synchronized (this) {
				BufferedOutputStream bufOut = new BufferedOutputStream(fileOutput);
				int len = 0;
				int bytes = 0;
				while ((len = stream.read()) != -1) { // 读取源文件
					bufOut.write(len); // 写入缓冲区
					bytes++;
					// Progress is reported every 100 bytes; a 250-byte body yields 100, 100, then
					// 50 from the check after the loop.
					if (bytes == 100 && listener != null) {
						listener.onRecv(request, runnable, bytes);
						bytes = 0;
					}
				}
				// 最后，如果netstate中的读取字节数不为零
				if (bytes != 0 && listener != null) {
					listener.onRecv(request, runnable, bytes);
					bytes = 0;
				}
				bufOut.flush(); // 将缓冲区中的数据全部写出

				bufOut.close();
			}
			fileOutput.flush();
			fileOutput.close();
			return true;
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fileOutput != null) {
				try {
					fileOutput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
