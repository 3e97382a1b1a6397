/*
 * Downloads one URL into a target file on the calling thread and reports to a DownloadListener2 on
 * the main thread. run calls download, which opens the response through openStream, following
 * redirects by hand. It then reports the Content-Length as the total and copies the body in 32 KB
 * chunks, posting the running byte count after each chunk. Success is posted only after both
 * streams are closed, and an IOException on that path is posted as a failure instead. Every report
 * passes through one main-looper handler, so listener calls run in the order they were posted.
 */
package com.talsarel.school.modules.classroom.live.downloader;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadWorker {

  private static final int MSG_TOTAL = 1;
  private static final int MSG_PROGRESS = 2;
  private static final int MSG_FAILURE = 3;
  private static final int MSG_SUCCESS = 4;

  private static final int CONNECT_TIMEOUT_MS = 15000;
  private static final int READ_TIMEOUT_MS = 20000;
  private static final int BUFFER_SIZE = 32768;
  private static final String ENCODE_SAFE_CHARS = "@#&=*+-_.,:!?()/~'%"; // Uri.encode 时保留的字符
  private static final int MAX_REDIRECTS = 5;
  private static final int STREAM_BUFFER_SIZE = 32768;

  protected final Context appContext;
  private final String url;
  private final int connectTimeout;
  private final int readTimeout;
  private File target;
  private DownloadListener2 listener;
  /**
   * Turns each posted message back into a listener call on the main thread: arg1 carries the int
   * for total and progress, and obj carries the Throwable or the File.
   */
  private Handler.Callback callback = new Handler.Callback() {
    @Override public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_TOTAL:
          listener.onTotal(msg.arg1);
          break;
        case MSG_PROGRESS:
          listener.onProgress(msg.arg1);
          break;
        case MSG_FAILURE:
          listener.onFailure((Throwable) msg.obj);
          break;
        case MSG_SUCCESS:
          listener.onSuccess((File) msg.obj);
          break;
      }
      return true;
    }
  };
  private Handler handler = new Handler(Looper.getMainLooper(), callback);

  /**
   * The delegated constructor fills the final fields with the default timeouts of 15 s to connect
   * and 20 s to read; listener and target are set after it returns.
   */
  DownloadWorker(
      Context context, String url, File target, DownloadListener2 listener) {
    this(context, url, CONNECT_TIMEOUT_MS, READ_TIMEOUT_MS);
    this.listener = listener;
    this.target = target;
  }

  private DownloadWorker(Context context, String url,
      int connectTimeout, int readTimeout) {
    super();
    this.appContext = context.getApplicationContext();
    this.url = url;
    this.connectTimeout = connectTimeout;
    this.readTimeout = readTimeout;
  }

  private HttpURLConnection openConnection(String link) throws IOException {
    // Percent-encodes every character except letters, digits and the listed ones, so a space
    // becomes %20; '%' is kept, so an already encoded link is not encoded a second time.
    String encodedUrl = Uri.encode(link, ENCODE_SAFE_CHARS);
    HttpURLConnection conn = (HttpURLConnection) new URL(encodedUrl).openConnection();
    conn.setConnectTimeout(connectTimeout);
    conn.setRequestMethod("GET");
    conn.setReadTimeout(readTimeout);
    // Asks for the body without compression, so the Content-Length used as the total counts the
    // same bytes the copy loop reads.
    conn.setRequestProperty("Accept-Encoding", "identity");
    return conn;
  }

  private void postProgress(int count) {
    Message msg = handler.obtainMessage(MSG_PROGRESS, count, -1);
    handler.sendMessage(msg);
  }

  private void postFailure(Throwable throwable) {
    Message msg = handler.obtainMessage(MSG_FAILURE, throwable);
    handler.sendMessage(msg);
  }

  private void download() throws IOException {
    SizedInputStream is = openStream(url);
    OutputStream os;
    try {
      // If the file cannot be opened, the input stream is closed before rethrowing, because the
      // finally block below only covers the steps after this one.
      os = new FileOutputStream(target);
    } catch (IOException e) {
      is.close();
      throw e;
    }
    try {
      // available returns the response's Content-Length, which is -1 when the server sends none,
      // so the reported total can be -1.
      postTotal(is.available());
      byte[] buffer = new byte[BUFFER_SIZE];
      int read;
      int progress = 0;
      while ((read = is.read(buffer, 0, buffer.length)) != -1) {
        os.write(buffer, 0, read);
        progress += read;
        // The count is cumulative: a 70000-byte body read in full 32768-byte chunks posts 32768,
        // 65536 and then 70000. A read may return less than a full buffer, which gives more and
        // smaller steps.
        postProgress(progress);
      }
      os.flush();
    } finally {
      os.close();
      is.close();
    }
    // Reached only when the copy, the flush and both closes finished without an exception.
    postSuccess(target);
  }

  private SizedInputStream openStream(String link) throws IOException {
    HttpURLConnection conn = openConnection(link);
    int redirects = 0;
    // Follows at most 5 3xx responses by hand, each hop re-encoded and re-sent as GET. After the
    // fifth, the last connection is used as it is.
    while (conn.getResponseCode() / 100 == 3 && redirects < MAX_REDIRECTS) {
      // The Location value goes back through openConnection, so it gets the same encoding,
      // timeouts and headers as the first link.
      String location = conn.getHeaderField("Location");
      conn.disconnect();
      conn = openConnection(location);
      redirects++;
    }
    try {
      // The content length is read here and kept by SizedInputStream as the value its available()
      // returns.
      return new SizedInputStream(
          new BufferedInputStream(conn.getInputStream(), STREAM_BUFFER_SIZE),
          conn.getContentLength());
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    }
  }

  private void postSuccess(File file) {
    Message msg = handler.obtainMessage(MSG_SUCCESS, file);
    handler.sendMessage(msg);
  }

  private void postTotal(int size) {
    Message msg = handler.obtainMessage(MSG_TOTAL, size, -1);
    handler.sendMessage(msg);
  }

  /**
   * Only IOException becomes onFailure. This must run off the main thread, because it does
   * blocking network I/O.
   */
  void run() {
    try {
      download();
    } catch (IOException e) {
      postFailure(e);
    }
  }
}
