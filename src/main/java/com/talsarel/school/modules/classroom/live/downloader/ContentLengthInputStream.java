/*
 * Wraps another input stream and forwards every read, skip, mark, reset and close to it, while
 * available() reports a length supplied by the caller.
 */
package com.talsarel.school.modules.classroom.live.downloader;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

/**
 * Funtion: Content长度的数据流
 *
 *
 */
class ContentLengthInputStream extends InputStream {

    /**
     * Underlying stream that all data calls go to; closing this wrapper closes it too.
     */
    private final InputStream stream;

    private final int length;

    ContentLengthInputStream(InputStream stream, int length) {

        this.stream = stream;

        this.length = length;
    }

    @Override
    public int available() {
        // Returns the constructor's length every time, because reads and skips on the wrapped
        // stream do not lower it, so it is not a count of the bytes left.
        return length;
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }

    @Override
    public void mark(int readLimit) {
        stream.mark(readLimit);
    }

    @Override
    public int read() throws IOException {
        return stream.read();
    }

    @Override
    public int read(@NonNull byte[] buffer) throws IOException {
        return stream.read(buffer);
    }

    @Override
    public int read(@NonNull byte[] buffer, int offset, int length) throws IOException {
        return stream.read(buffer, offset, length);
    }

    @Override
    public void reset() throws IOException {
        stream.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        return stream.skip(byteCount);
    }

    @Override
    public boolean markSupported() {
        return stream.markSupported();
    }
}
