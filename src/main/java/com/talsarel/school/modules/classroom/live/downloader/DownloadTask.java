/*
 * Downloads a URL into a file on a background thread by giving the context, url, file and listener
 * to a DownloadWorker and running it.
 */
package com.talsarel.school.modules.classroom.live.downloader;

import android.content.Context;
import androidx.annotation.NonNull;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class DownloadTask {

  private String url;

  private File file;

  private DownloadListener2 listener;

  private Context context;

  public DownloadTask(Context context, String url, File file, @NonNull DownloadListener2 listener){
    this.url = url;
    this.file = file;
    this.listener = listener;
    this.context = context;
  }

  public void start(){
    ExecutorService executor = ExecutorFactory.createExecutor(2, Thread.MAX_PRIORITY,
            ExecutorFactory.QueueProcessingType.FIFO);

    executor.execute(new TaskRunner());
    // Shutdown stops new submissions but lets the runner already queued finish.
    executor.shutdown();
  }

  private class TaskRunner implements Runnable{

    DownloadWorker worker;

    public TaskRunner(){
      // The worker is built on the thread that calls start, before the executor runs it.
      worker = new DownloadWorker(context, url, file, listener);
    }

    @Override
    public void run() {
        worker.run();
    }
  }
}
