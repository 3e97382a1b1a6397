/*
 * Checks a server for a newer app version and, if the user agrees, downloads the APK into
 * app-private storage and starts the system installer. checkUpdate stores the activity, silent
 * flag, exit callback and school id, then posts message 4, which runs checkLatestVersion; its
 * response compares versions and posts 3 (update dialog) or 2 (up-to-date notice). Choosing update
 * calls startDownload, which posts 5 to show progress and registers this object as response, error
 * and network-state listener; onRecv updates the percentage, and onResponse saves the bytes, posts
 * 6 and calls installApk. All dialog work goes through the handler, and the single shared instance
 * carries state from one step to the next.
 */
package com.talsarel.school.photo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import com.talsarel.school.R;
import com.talsarel.school.entitys.AppUpdateInfo;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.modules.base.dialog.CustomProgressDialog;
import com.talsarel.school.modules.base.dialog.CustomUpdateDialog;
import com.talsarel.school.h.request.AppUpdateCheckRequest;
import com.talsarel.school.h.request.AppUpdateResponse;
import com.talsarel.school.h.request.ByteArrayResponse;
import com.talsarel.school.h.request.FileDownloadRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.INetStateListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * Both the version-check response and the download response go through this one instance, so a
 * second checkUpdate call replaces the activity, flags and dialog references used by a check
 * already in progress.
 */
public class AppUpdater implements IResponseListener, IErrorListener,
        INetStateListener {

    /**
     * Called after the installer is launched for a forced update, so the host can close the app.
     */
    public static interface ExitListener {
        public void onExitListener();
    }

    /**
     * Top-level activity used for dialogs, resources, preferences and the files directory; if the
     * activity passed in is embedded, this is its parent.
     */
    private Activity activity;
    private ExitListener exitListener;
    private CustomUpdateDialog updateDialog;
    private CustomProgressDialog progressDialog;
    private SharedPreferences prefs;
    /**
     * True when the server's mustUpdate is non-zero; it removes the cancel options from the update
     * and progress dialogs and triggers the exit callback after install.
     */
    private boolean forceUpdate;
    private String downloadUrl;
    private String updateMessage;
    private String updateContent;
    /**
     * When true, the "already latest" notice is suppressed and the version check passes null for
     * its extra listeners.
     */
    private boolean silent = true;
    /**
     * Set only in onRecv, so it stays null until the first chunk of data arrives.
     */
    private ControlRunnable downloadTask;
    /**
     * Running total for the progress percentage, reset to zero by each startDownload.
     */
    private int downloadedBytes;
    private String schoolId;
    /**
     * Captured once in checkUpdate, not re-read when the download actually starts.
     */
    private boolean sdCardMounted;

    // handler通知
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Message codes: 0 error dialog with msg.obj as text, 2 up-to-date notice, 3 update
            // dialog, 4 start version check, 5 show progress, 6 close progress. The handler is
            // created with the object, so these run on the thread that first called
            // getUpdateInstance.
            switch (msg.what) {
                case 0:
                    CustomAlertDialog irrorDialog = CustomAlertDialog
                            .getCustomAlertDialog(activity, R.style.ShadowCustomDialog)
                            .setTitle(-1,
                                    activity.getResources().getString(R.string.often_tips))
                            .setMessage((String) msg.obj)
                            .setOkButton(null, -1, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }
                            });
                    if (!irrorDialog.isShowing()) {
                        irrorDialog.show();
                    }
                    break;
                case 2:
                    // 最新版
                    if (!silent) {
                        CustomAlertDialog noNewVersionDialog = CustomAlertDialog
                                .getCustomAlertDialog(activity, R.style.ShadowCustomDialog)
                                .setTitle(-1,
                                        activity.getResources().getString(R.string.often_tips))
                                .setMessage("已是最新版本。")
                                .setOkButton(null, -1, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                        if (!noNewVersionDialog.isShowing()) {
                            noNewVersionDialog.show();
                        }
                    }

                    break;
                case 3:
                    // 新版本 ，弹出升级窗口
                    showUpdateDialog();
                    break;
                case 4: {
                    // 检查最新版本
                    checkLatestVersion();
                    break;
                }
                case 5: {
                    // 显示进度条
                    if (progressDialog == null) {
                        if (forceUpdate) {
                            progressDialog = new CustomProgressDialog(activity,
                                    R.style.ShadowCustomDialog);
                            progressDialog.setCancelable(false);
                            progressDialog.setTitle(-1, "正在下载，请等待...");
                            progressDialog.setVisibility(View.INVISIBLE);
                            progressDialog.show();
                        } else {
                            progressDialog = new CustomProgressDialog(activity,
                                    R.style.ShadowCustomDialog);
                            progressDialog.setCancelable(false);
                            progressDialog.setTitle(-1, "正在下载，请等待...");
                            // Cancelling aborts the running transfer and drops the reference so
                            // the next download builds a new dialog.
                            progressDialog.setCancelButton(null, -1, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    onCancelDownload();
                                    progressDialog = null;
                                }
                            });
                            progressDialog.show();
                        }
                    }
                    break;
                }
                // 关闭进度条
                case 6: {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    break;
                }
            }
            // Returning false passes the message on to Handler.handleMessage, which does nothing
            // here because it is not overridden.
            return false;
        }
    });

    private void checkLatestVersion() {
        AppUpdateCheckRequest request = new AppUpdateCheckRequest(schoolId);
        IResponseListener responseListener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response,
                                   BaseHttpRequest originalRequest, ControlRunnable controlRunnable) {
                AppUpdateResponse updateResponse = (AppUpdateResponse) response;
                AppUpdateInfo updateInfo = updateResponse.updateInfo;
                PackageInfo info;
                try {
                    info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                            0);

                    // Compares the server version string with the installed versionName; only a
                    // strictly greater server version leads to the update dialog.
                    if (compareVersion(updateInfo.version, info.versionName) > 0) {
                        downloadUrl = updateInfo.url;
                        // Any non-zero mustUpdate value counts as forced.
                        forceUpdate = updateInfo.mustUpdate != 0 ? true : false;
                        updateContent = updateInfo.updateContent;
                        updateMessage = "版本:" + updateInfo.versionDesc;
                        handler.sendEmptyMessage(3);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } catch (NumberFormatException e) {
                    // 格式转换错误，提示最新
                    handler.sendEmptyMessage(2);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }
        };
        // A silent check passes null for the error and network-state listeners; a non-silent check
        // uses the two-argument overload.
        if (!silent) {
            ClientSession.getInstance().asynGetResponse(request, responseListener);
        } else {
            ClientSession.getInstance().asynGetResponse(request, responseListener, null, null);
        }

    }

    /**
     * Compares dot-separated numeric parts left to right, and missing parts count as 0. Example:
     * "1.10.2" against "1.9" gives [1,10,2] and [1,9]; part 0 is equal, and at part 1, 10 > 9
     * returns 1. "2.0" against "2" returns 0. A part that is not a number throws
     * NumberFormatException.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private void startDownload() {
        // Uses the mount state recorded in checkUpdate, even though the APK is written to the
        // app's internal files directory.
        if (!sdCardMounted) {
            ToastUtils.showCustomTextToast(activity, "未发现SD卡,请插入SD卡再试");
            return;
        }

        // Stops when ToastUtils.getSDFreeSize reports less than 10, in whatever unit that method
        // uses.
        if (ToastUtils.getSDFreeSize() < 10) {
            ToastUtils.showCustomTextToast(activity, activity.getResources().getString(
                    R.string.NoSDCardSpace));
            return;
        }

        downloadedBytes = 0;
        // The progress dialog is posted before the request starts so it exists when onRecv begins
        // updating it.
        handler.sendEmptyMessage(5);
        FileDownloadRequest fileDownloadRequest = new FileDownloadRequest(downloadUrl);
        ClientSession.getInstance().asynGetResponse(fileDownloadRequest, this, this, this);
    }


    private void installApk() {
        // Must match the file name onResponse passes to saveApp.
        String path = activity.getFilesDir() + "/Student.apk";

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(activity, "com.talsarel.school.fileprovider", new File(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        }

        activity.startActivity(intent);

        // A forced update asks the host to exit right after the installer is launched.
        if (forceUpdate) {
            if (exitListener != null) {
                exitListener.onExitListener();
            }
        }

    }

    private static AppUpdater sInstance = null;

    private AppUpdater() {

    }

    /**
     * Creates the single instance on first use; createInstance checks again under its lock, so two
     * threads cannot both create it.
     */
    public static AppUpdater getUpdateInstance() {
        if (sInstance == null) {
            createInstance();
        }
        return sInstance;
    }

    private static synchronized void createInstance() {
        if (sInstance == null) {
            sInstance = new AppUpdater();
        }
    }

    private void showUpdateDialog() {
        try {
            // Only one update dialog is kept: any earlier one is dismissed before a new one is
            // built.
            if (updateDialog != null) {
                updateDialog.dismiss();
                updateDialog = null;
            }
            updateDialog = new CustomUpdateDialog(activity, R.style.ShadowCustomDialog);
            updateDialog.setTitle(-1, "软件更新提醒");
            updateDialog.setMessage(updateMessage);
            // Each Chinese full stop becomes a line break and then all spaces are removed.
            // Example: "A。 B" becomes "A\n B" and then "A\nB".
            Pattern pattern = Pattern.compile("。");
            Matcher matcher = pattern.matcher(updateContent);
            String update = matcher.replaceAll("\n");
            update = update.replace(" ", "");
            updateDialog.setContent(update);
            // 立即更新
            View.OnClickListener okListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both references are cleared so that the progress dialog opened by
                    // startDownload is created fresh.
                    startDownload();
                    updateDialog = null;
                    progressDialog = null;
                }
            };

            if (forceUpdate) {
                updateDialog.setCancelable(false);
                // The key listener returns true for every key, including back, so a forced dialog
                // can only be left through its update button.
                updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (forceUpdate) {
                                return true;
                            }
                        }
                        return true;
                    }
                });

                updateDialog.setOkButton("更新", -1, okListener).show();
            } else {

                updateDialog.setOkButton("立即更新", -1, okListener).setCancelButton("稍后提醒", -1,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                updateDialog = null;
                                progressDialog = null;
                            }
                        })
                        .show();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

    /**
     * 检查更新
     *
     * @param activity   界面
     * @param silent     是否静默
     * @param exitListener 退出回调
     */
    public void checkUpdate(Activity activity, boolean silent, ExitListener exitListener) {
        // An embedded child activity is replaced by its parent so dialogs attach to a top-level
        // window.
        if (activity.isChild()) {
            this.activity = activity.getParent();
        } else {
            this.activity = activity;
        }
        this.silent = silent;
        this.exitListener = exitListener;
        sdCardMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        prefs = this.activity.getSharedPreferences("school_save", Context.MODE_PRIVATE);
        // The stored school id becomes the parameter of the version-check request.
        schoolId = prefs.getString("school_id", "");
        // The check is posted to the handler instead of being called directly.
        handler.sendEmptyMessage(4);
    }

    public void onCancelDownload() {
        // Does nothing before the first data chunk, because downloadTask is set only in onRecv.
        if (downloadTask != null) {
            ClientSession.getInstance().cancel(downloadTask);
            downloadTask = null;
        }
    }

    @Override
    public void onError(ErrorResponse errorResponse, BaseHttpRequest originalRequest,
                        ControlRunnable controlRunnable) {
        // A null error is ignored. Otherwise the description is shown and the progress dialog is
        // closed.
        if (errorResponse != null) {
            Message msg = handler.obtainMessage(0, errorResponse.getErrorDesc());
            handler.sendMessage(msg);
            handler.sendEmptyMessage(6);
        }
    }

    @Override
    public void onRecv(BaseHttpRequest originalRequest, ControlRunnable controlRunnable,
                       int bytesRecved) {
        // Keeps the running task so onCancelDownload can abort it.
        this.downloadTask = controlRunnable;
        downloadedBytes += bytesRecved;
        // The 100L forces long arithmetic, so a large download times 100 cannot overflow int.
        // Example: 512,000 of 2,048,000 bytes gives 51,200,000 / 2,048,000 = 25.
        long percent = downloadedBytes * 100L / originalRequest.contentLength;
        if (progressDialog != null) {
            progressDialog.setMessage((int) percent);
        }
    }

    @Override
    public void onCancel(BaseHttpRequest originalRequest, ControlRunnable controlRunnable) {

    }

    @Override
    public void onConnected(BaseHttpRequest originalRequest, ControlRunnable controlRunnable) {

    }

    @Override
    public void onNetError(BaseHttpRequest originalRequest, ControlRunnable controlRunnable,
                           ErrorResponse errorResponse) {
    }

    @Override
    public void onRecvFinish(BaseHttpRequest originalRequest, ControlRunnable controlRunnable) {

    }

    @Override
    public void onSend(BaseHttpRequest originalRequest, ControlRunnable controlRunnable,
                       int bytesSent) {

    }

    @Override
    public void onSendFinish(BaseHttpRequest originalRequest, ControlRunnable controlRunnable) {

    }

    @Override
    public void onStartConnect(BaseHttpRequest originalRequest, ControlRunnable controlRunnable) {

    }

    @Override
    public void onStartRecv(BaseHttpRequest originalRequest, ControlRunnable controlRunnable,
                            int bytesToRecv) {

    }

    @Override
    public void onStartSend(BaseHttpRequest originalRequest, ControlRunnable controlRunnable,
                            int bytesToSend) {

    }

    @Override
    public void onResponse(BaseHttpResponse response, BaseHttpRequest originalRequest,
                           ControlRunnable controlRunnable) {
        // The whole APK arrives as one byte array in memory.
        ByteArrayResponse byteResponse = (ByteArrayResponse) response;
        // On a failed save the progress dialog is closed first and then the error is shown, and
        // installation is skipped.
        if (!saveApp(byteResponse.getBytes(), "Student.apk")) {
            handler.sendEmptyMessage(6);
            handler.sendMessage(handler.obtainMessage(0, "保存安装包失败"));
            return;
        }
        handler.sendEmptyMessage(6);
        installApk();
    }

    /**
     * 保存一个字节数组为应用私有目录下的文件(别的应用改不了它)，安装器可读
     *
     * @param bytes 字节数组
     * @param path  文件名
     * @return true 表示保存成功 false表示保存失败
     */
    public boolean saveApp(byte[] bytes, String path) {
        // Any earlier copy is deleted and recreated, so bytes from an older APK never remain past
        // the new length.
        File file = new File(activity.getFilesDir() + "/" + path);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return false;

        }
        try {
            fos.write(bytes);
            fos.flush();
            fos.close();
            // Making the file readable by everyone lets the package installer open it through a
            // plain file URI on older Android versions.
            file.setReadable(true, false);
        } catch (IOException e) {
            e.printStackTrace();
            try {
                // The stream is closed again here because the first close may not have been
                // reached when write or flush threw.
                fos.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return false;
        }
        return true;
    }


}
