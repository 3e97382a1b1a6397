/*
 * Collects a download's raw bytes in memory. The InputStream form of parseInputStream copies the
 * stream byte by byte into a buffer sized from totalLength, reporting progress to the listener as
 * it goes. getBytes then returns a copy of what was read. The String form and getResponseContent
 * return null and getLength returns 0, so getBytes is the only way to read the result.
 */
package com.talsarel.school.h.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.INetStateListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class ByteArrayResponse implements BaseHttpResponse {

    private InputStream stream = null;
    private ByteArrayOutputStream buffer;

    public ByteArrayResponse() {
    }

    public final byte[] getBytes() {
        // Throws until the stream form of parseInputStream has created the buffer.
        if (buffer == null) {
            throw new IllegalStateException(
                    "you can't call this method until getting response!");
        }

        return buffer.toByteArray();
    }

    @Override
    public InputStream getInputStream() {
        return stream;
    }

    @Override
    public ErrorResponse parseInputStream(ControlRunnable runnable, BaseHttpRequest request, String content, int totalLength, INetStateListener listener) throws IOException {

        return null;
    }

    @Override
    public String getResponseContent() {
        return null;
    }

    @Override
    public ErrorResponse parseInputStream(ControlRunnable runnable, BaseHttpRequest request, InputStream content,
                                          int totalLength, INetStateListener listener) throws IOException {
        stream = content;
        int length = 0;
        int onceReadNum = 0;
        int notifyNum = 100;

        // Records the reported total on the request before any bytes are read.
        request.contentLength = totalLength;

        synchronized (this) {
            // totalLength only sets the starting capacity; the buffer grows if more bytes arrive.
            // A negative value makes this constructor throw IllegalArgumentException.
            buffer = new ByteArrayOutputStream(totalLength);

            // 每读取 notifyNum 个字节通知一次本段读取的字节数
            while ((onceReadNum = content.read()) != -1) {
                buffer.write(onceReadNum);
                length+=1;
                // Progress is reported in 100-byte steps and the counter is then reset. For 250
                // bytes the listener gets 100 and 100 here, then 50 after the loop.
                if (length == notifyNum && listener != null) {

                    listener.onRecv(request, runnable, length);
                    length = 0;
                }
            }

            // 通知最后剩余的字节数
            if (length != 0 && listener != null) {

                listener.onRecv(request, runnable, length);

            }
        }

        return null;
    }

    @Override
    public int getLength() {
        return 0;
    }
}
