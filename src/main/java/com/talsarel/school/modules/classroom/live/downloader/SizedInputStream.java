/*
 * Wraps another InputStream and forwards every read, skip, mark, reset and close to it. The one
 * change is that available reports a fixed length given at construction. DownloadWorker passes the
 * HTTP Content-Length as that length.
 */
package com.talsarel.school.modules.classroom.live.downloader;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

class SizedInputStream extends InputStream {

  private final InputStream wrapped;
  private final int length;

  SizedInputStream(InputStream input, int length) {
    this.wrapped = input;
    this.length = length;
  }

  /**
   * Returns the stored length, not the number of bytes readable without blocking; it stays the
   * same as bytes are read and is -1 when the length was unknown.
   */
  @Override public int available() {
    return length;
  }

  @Override public void close() throws IOException {
    wrapped.close();
  }

  @Override public void mark(int readLimit) {
    wrapped.mark(readLimit);
  }

  @Override public boolean markSupported() {
    return wrapped.markSupported();
  }

  @Override public int read() throws IOException {
    return wrapped.read();
  }

  @Override public void reset() throws IOException {
    wrapped.reset();
  }

  @Override public long skip(long byteCount) throws IOException {
    return wrapped.skip(byteCount);
  }

  @Override public int read(@NonNull byte[] buffer) throws IOException {
    return wrapped.read(buffer);
  }

  @Override public int read(@NonNull byte[] buffer, int byteOffset, int byteCount) throws IOException {
    return wrapped.read(buffer, byteOffset, byteCount);
  }
}
