/*
 * Callback contract through which a download reports progress, completion, pause and failure.
 */
package com.talsarel.school.modules.course.downvideo;

public interface DownloadListener2 {
    void onProgress(float progress, long downloadLength, long contentLength);
    void onFinished();
    void onPause(long downloadLength);
    void onFail();
}
