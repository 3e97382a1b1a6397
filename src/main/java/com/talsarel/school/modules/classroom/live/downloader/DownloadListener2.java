package com.talsarel.school.modules.classroom.live.downloader;

import java.io.File;

/**
 * When driven by DownloadWorker, every callback arrives on the main thread.
 */
public interface DownloadListener2 {

  /**
   * On total.
   *
   * @param total total size
   */
  void onTotal(int total);

  /**
   * 进度回调.
   */
  void onProgress(int process);

  /**
   * 发生错误.
   */
  void onFailure(Throwable throwable);

  void onSuccess(File file);
}
