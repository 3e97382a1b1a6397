/*
 * Receives a response body and writes it either to the file at filePath or, when filePath is null,
 * into an in-memory buffer. parseInputStream reads in 100-byte blocks, reports progress to the
 * listener, and deletes a partly written file if reading fails. Afterwards, getFilePathString
 * gives the path only if that file exists, and getBytes returns the buffered bytes in the
 * in-memory case.
 */
package com.talsarel.school.net.socket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.INetStateListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class FileResponse implements BaseHttpResponse {
	
	private InputStream stream = null;
	private ByteArrayOutputStream bytes;
	private FileOutputStream fileStream;
	private String filePath;

	public FileResponse(String filePath) {
		this.filePath = filePath;
	}
	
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

    /**
     * Returns null both when no path was given and when the file is absent, for example after a
     * failed download removed it.
     */
    public final String getFilePathString() {
    	if (filePath == null) {
    		return null;
    	}
    	File file = new File(filePath);
    	if (file.exists()) {
    		return filePath;
    	} else {
    		return null;
    	}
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
        	if (filePath != null) {
        		fileStream = new FileOutputStream(filePath);
        	} else {
        		// A length of -1 gets a default-sized, growing buffer instead of a preallocated
        		// one.
        		if (length!=-1)
        			bytes = new ByteArrayOutputStream(length);
        		else
        			bytes = new ByteArrayOutputStream();
        	}
        	boolean done = false;
        	try {
        	int len = 0;
            int bytesRead = 0;
            byte[] readBytes = new byte[100];

            while ((len = stream.read(readBytes)) != -1) { // 读取源文件
            	if (filePath != null) {
            		fileStream.write(readBytes, 0, len);
            	} else {
            		bytes.write(readBytes, 0, len); // 写入缓冲区
            	}
                bytesRead += len;
                // Reads can return fewer than 100 bytes, so progress builds up until it reaches at
                // least 100: reads of 60 and 60 give one onRecv of 120.
                if (bytesRead >= 100 && listener != null) {
                    listener.onRecv(request, runnable, bytesRead);
                    bytesRead = 0;
                }
            }
            // 最后，如果netstate中的读取字节数不为零
            if (bytesRead != 0 && listener != null) {
                listener.onRecv(request, runnable, bytesRead);
                bytesRead = 0;
            }
            done = true;
        	} finally {
            if (filePath != null) {
            	fileStream.close();
            	// done is only set after the whole copy, so an exception while reading removes the
            	// partial file before it propagates.
            	if (!done) {
            		new File(filePath).delete();
            	}
            }
        	}
        }
        
        return null;
    }

    @Override
    public String getResponseContent() {
        return null;
    }
}
