/*
 * Downloads one URL while a progress dialog is shown. download starts a Downloader that writes
 * into saveDir, which is used as the target file, and listens through a new ProgressListener. That
 * listener shows the dialog as soon as it is built, on the thread that called download. Its
 * callbacks arrive on the main thread through DownloadWorker's handler. They drive the dialog,
 * close it on success or failure, and pass the result to the DownloadCallback.
 */
package com.talsarel.school.modules.classroom.live.helper;

import android.content.Context;
import android.net.Uri;

import com.talsarel.school.R;
import com.talsarel.school.modules.classroom.live.downloader.DownloadListenerAdapter;
import com.talsarel.school.modules.classroom.live.downloader.Downloader;
import com.talsarel.school.modules.classroom.live.filter.DownloadCallback;
import com.talsarel.school.util.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 文件下载任务.
 */
public class ResourceDownloader {

    private Context context;
    private File saveDir;
    private DownloadCallback listener;

    public ResourceDownloader(Context context, File saveDir, DownloadCallback listener) {
        super();
        this.context = context;
        this.saveDir = saveDir;
        this.listener = listener;
    }

    public void download(String url) {
        // Each call builds a new dialog, Downloader and thread pool, so two calls show two
        // dialogs.
        new Downloader(context, url, saveDir, new ProgressListener()).start();
    }

    private class ProgressListener extends DownloadListenerAdapter {
        int totalSize;
        private DownloadProgressDialog dialog =
                new DownloadProgressDialog.Builder(context).themeResId(R.style.Theme_UMDialog)
                        .msgText("加载中...")
                        .build();

        private ProgressListener() {
            // The dialog cannot be dismissed by the user; only onSuccess and onFailure close it.
            dialog.setCancelable(false);
            // The dialog shows on the thread that called download, so that call has to come from
            // the UI thread.
            dialog.show();
        }

        @Override
        public void onFailure(Throwable throwable) {
            dialog.cancel();
            listener.onDownLoadFailure(throwable);
            // HttpURLConnection throws FileNotFoundException for a 404 response, so a missing
            // resource gets its own prefixed toast.
            if (throwable instanceof FileNotFoundException) {
                ToastUtils.showCustomTextToast(context, "资源不存在:\n" + throwable.getMessage());
            } else {
                ToastUtils.showCustomTextToast(context, throwable.getMessage());
            }
        }

        @Override
        public void onProgress(int process) {
            dialog.onProgress(process);
        }

        @Override
        public void onSuccess(File file) {
            // The title is set just before cancel, so it is not seen while the dialog is open.
            dialog.setTitle("文件加载完成");
            dialog.cancel();
            // The Uri is the absolute path with no scheme, the same form FileManager returns.
            listener.onDownLoadSuccess(Uri.parse(file.getAbsolutePath()));
        }

        @Override
        public void onTotal(int total) {
            dialog.onTotal(total);
            // Kept alongside the dialog's maximum; it can be -1 when Content-Length was missing.
            totalSize = total;
        }
    }
}
