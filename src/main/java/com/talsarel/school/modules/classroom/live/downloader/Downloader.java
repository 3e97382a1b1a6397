/*
 * Runs one DownloadWorker off the calling thread. start builds a two-thread pool, queues a
 * DownloadRunnable, then shuts the pool down; the queued download still finishes, and the threads
 * end afterwards. Each start call creates a new pool and a new worker from the same four fields.
 */
package com.talsarel.school.modules.classroom.live.downloader;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class Downloader {

  private Context context;
  private String url;
  private File target; // 用来写入数据
  private DownloadListener2 listener;

  public Downloader(Context context, String url, File target, @NonNull DownloadListener2 listener) {
    super();
    this.url = url;
    this.target = target;
    this.listener = listener;
    this.context = context;
  }

  public void start() {
    ExecutorService executor = ExecutorFactory.createExecutor(2,
        10,
        ExecutorFactory.QueueProcessingType.FIFO);
    executor.execute(new DownloadRunnable());
    executor.shutdown();
  }

  private class DownloadRunnable implements Runnable {

    DownloadWorker worker;

    public DownloadRunnable() {
      worker = new DownloadWorker(context, url, target, listener);
    }

    @Override public void run() {
      worker.run();
    }
  }
}
