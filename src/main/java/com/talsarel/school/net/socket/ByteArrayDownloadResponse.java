/*
 * Collects a response body into an in-memory buffer. The framework calls the InputStream overload
 * of parseInputStream, which copies the stream one byte at a time into the buffer and reports
 * progress to the listener. getBytes then returns a copy of what was read. The String overload and
 * getResponseContent do nothing and return null.
 */
package com.talsarel.school.net.socket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.INetStateListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class ByteArrayDownloadResponse implements BaseHttpResponse {
	
	private InputStream stream = null;
	private ByteArrayOutputStream bytes;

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
        synchronized (this) {
            // The content length is used as the starting capacity, so it must not be negative, or
            // ByteArrayOutputStream throws IllegalArgumentException.
            bytes = new ByteArrayOutputStream(length);
            int len = 0;
            int bytesRead = 0;
            while ((len = stream.read()) != -1) { // 读取源文件
            	bytes.write(len); // 写入缓冲区
                bytesRead++;
                // Progress goes out in chunks of 100 bytes: a 250-byte body gives onRecv calls of
                // 100, 100 and then 50 from the final check below.
                if (bytesRead == 100 && listener != null) {
                    listener.onRecv(request, runnable, bytesRead);
                    bytesRead = 0;
                }
            }
            // 最后，如果netstate中的读取字节数不为零
            if (bytesRead != 0 && listener != null) {
                listener.onRecv(request, runnable, bytesRead);
                bytesRead = 0;
            }
        }
        return null;
    }

    @Override
    public String getResponseContent() {
        return null;
    }
}
