/*
 * Listener that ignores total, progress, success and failure events, for callers that need a
 * DownloadListener2 but no callbacks.
 */
package com.talsarel.school.modules.classroom.live.downloader;

import java.io.File;

/**
 * Funtion: 空实现的下载监听器
 */

public class EmptyDownloadListener implements DownloadListener2 {

    @Override
    public void onTotal(int total) {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onSuccess(File file) {

    }

    @Override
    public void onFailure(Throwable error) {

    }
}
