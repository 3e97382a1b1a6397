package com.talsarel.school.modules.classroom.live.filter;

import android.net.Uri;

/**
 * 文件下载回调.
 */
public interface DownloadCallback {

    /**
     * 下载成功后的回调.
     *
     * @param uri 文件存储的本地uri
     */
    void onDownLoadSuccess(Uri uri);

    /**
     * 下载出错的回调.
     *
     * @param throwable 错误信息
     */
    void onDownLoadFailure(Throwable throwable);
}
