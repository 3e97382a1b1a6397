/*
 * No-op implementation of DownloadListener2, so a subclass overrides only the callbacks it needs;
 * ResourceDownloader's ProgressListener extends it.
 */
package com.talsarel.school.modules.classroom.live.downloader;

import java.io.File;

public class DownloadListenerAdapter implements DownloadListener2 {

  @Override public void onTotal(int total) {

  }

  @Override public void onProgress(int process) {

  }

  @Override public void onFailure(Throwable throwable) {

  }

  @Override public void onSuccess(File file) {

  }
}
