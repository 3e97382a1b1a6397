/*
 * Builds the about screen: it shows the installed version, the app icon and the combined size of
 * two external-storage folders, and links to the user agreement and privacy policy pages. The
 * clear-cache row drives the rest: onClick empties both folders through delAllFile, clears the
 * downloaded-video table, then recomputes the size with calculateFileSize and formatSize and shows
 * it again. Each folder is kept both as a path string and as a File built from it at field setup,
 * because delAllFile takes the string and calculateFileSize takes the File. onCreate sets the
 * layout before initView looks up views. bindClickListeners runs after initView because it uses
 * clearCacheLayout.
 */
package com.talsarel.school.modules.settings;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.widget.roundedimageview.RoundedImageView;
import com.talsarel.school.modules.course.downvideo.database.DownVideoDbHelper;
import com.talsarel.school.modules.init.UserAgreementWebviewActivity;
import com.talsarel.school.util.ToastUtils;

import java.io.File;

/**
 * 关于页面
 *
 */
public class AboutQXKTActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 用户协议
     */
    private TextView userAgreementTextView;

    /**
     * 隐私协议
     */
    private TextView privacyPolicyTextView;

    /**
     * 应用图标
     */
    private Bitmap appIcon;

    /**
     * 展示软件版本号
     */
    private TextView versionTextView;

    /**
     * 软件字样的头像
     */
    private RoundedImageView headImageView;

    /**
     * 缓存的文件夹大小
     */
    private long cacheSize;

    /**
     * 清除缓存按钮
     */
    private RelativeLayout clearCacheLayout;

    /**
     * 下载文件路径
     */
    String downloadDirPath = Environment.getExternalStorageDirectory().getPath() + "/GaoJiao/Download";
    /**
     * Must point at the same folder as downloadDirPath: delAllFile clears by the string, while the
     * size shown afterwards is measured through this File.
     */
    File downloadDir = new File(downloadDirPath);
    /**
     * 缓存文件路径
     */
    String cacheDirPath = Environment.getExternalStorageDirectory().getPath() + "/Tbbj";
    File cacheDir = new File(cacheDirPath);

    /**
     * 显示缓存大小的
     */
    private TextView cacheSizeTextView;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    /**
     * 取消通知栏
     */
    private void cancelNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels the notification posted with the integer value of R.string.notify_id as its id;
        // code posting it must use that same id.
        manager.cancel(R.string.notify_id);
    }

    /**
     * 清除全部缓存
     *
     * @return true：删除了至少一个文件或子文件夹 false：文件夹不存在或为空
     */
    public static boolean delAllFile(String path) {
        // flag turns true for each entry found and passed to delete, whatever delete returns.
        boolean flag = false;
        File file = new File(path);
        // A missing path, a plain file or a listing that comes back null all return false, just
        // like an empty folder.
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        if (tempList == null) {
            return flag;
        }
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Avoids a doubled separator: "/a/b/" + "x" and "/a/b" + "/" + "x" both give "/a/b/x".
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
                flag = true;
            }
            if (temp.isDirectory()) {
                // Children go first because File.delete only removes an empty directory; the
                // recursive result is ignored, since reaching a subfolder already sets flag.
                delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
                temp.delete();
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 计算缓存
     */
    private long calculateFileSize(File file) {
        long fileSize = 0;

        /**
         * 获取SDCARD状态
         */
        String state = Environment.getExternalStorageState();
        /**
         * 判断SDCARD卡是否存在
         */
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // Files add their length; a directory adds only the sizes of what is beneath it,
            // reached by recursion.
            if (file.isFile()) {
                fileSize = file.length();
            } else {
                File[] fList = file.listFiles();

                // listFiles gives null for a missing or unreadable folder, so such a folder counts
                // as 0 bytes.
                if (fList != null) {
                    for (int i = 0; i < fList.length; i++) {
                        fileSize = fileSize + calculateFileSize(fList[i]);
                    }
                }
            }
        } else {
            // With storage not mounted, a toast shows and 0 is returned without looking at the
            // folder.
            ToastUtils.showCustomTextToast(context, "请检查sd卡");
        }
        return fileSize;
    }

    /**
     * 格式化要显示的文件大小。不足1M，显示为KB。否则显示为M
     */
    private String formatSize(long size) {
        // The cut-off is 1 MiB (1048576 bytes). For example, 512000 bytes gives "500.0KB" and
        // 3145728 gives "3.0M"; results are not rounded, so 1500 bytes gives "1.4648438KB".
        long fileSize = 1024 * 1024;
        if (size < fileSize) {
            return String.valueOf((float) size / 1024) + "KB";
        } else {
            return String.valueOf((float) size / 1024 / 1024) + "M";
        }
    }

    /**
     * 注册控件点击事件
     */
    private void bindClickListeners() {

        clearCacheLayout.setOnClickListener(this);
    }

    private void initTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);

        titleNavBarView.setMessage(getResString(R.string.AboutQXKT));

        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                finish();
            }
        });

        // INVISIBLE hides the OK button but keeps its space in the bar.
        titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        initTitleBar();

        versionTextView = (TextView) findViewById(R.id.version_tv);

        PackageManager packageManager = context.getPackageManager();
        // 初始化应用的信息
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The shown version is the float form of versionName, so "2.10" is shown as "2.1", and a
        // name with two dots such as "1.2.3" makes parseFloat throw NumberFormatException.
        float versionName = Float.parseFloat(packageInfo.versionName);

        isApkInDebug(context);

        versionTextView.setText(getResString(R.string.NowVersion) + versionName);

        headImageView = (RoundedImageView) findViewById(R.id.headImageView);

        appIcon = getAppIcon();

        headImageView.setImageBitmap(appIcon);

        clearCacheLayout = (RelativeLayout) findViewById(R.id.clear_cache);
        cacheSizeTextView = (TextView) findViewById(R.id.cache_size);

        // Both folder trees are walked here, during onCreate and before the screen first shows,
        // and the total is shown formatted.
        cacheSize = calculateFileSize(downloadDir) + calculateFileSize(cacheDir);
        cacheSizeTextView.setText(formatSize(cacheSize));

        userAgreementTextView = findViewById(R.id.tv_user_agreement);
        privacyPolicyTextView = findViewById(R.id.tv_privacy_policy);

        userAgreementTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both links open the same web-view activity, which is told apart only by the
                // "str" extra.
                Intent intent = new Intent(context, UserAgreementWebviewActivity.class);
                intent.putExtra("str", "用户协议");
                startActivity(intent);
            }
        });

        privacyPolicyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserAgreementWebviewActivity.class);
                intent.putExtra("str", "隐私政策");
                startActivity(intent);
            }
        });
    }

    /**
     * 检查当前应用是否为调试模式
     */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // FLAG_DEBUGGABLE is set when the app is built as debuggable; any exception while
            // reading it yields false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public void exit() {
        cancelNotification();
        finish();
        // Finishing alone would leave the process running; System.exit(0) ends the whole process
        // after the notification is removed.
        System.exit(0);
    }


    /**
     * 获取应用程序图标
     */
    public Bitmap getAppIcon() {
        Bitmap icon = null;
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(getPackageName(), 0);
            Drawable d = pm.getApplicationIcon(info);
            // Only a BitmapDrawable icon passes this cast; any other drawable type throws
            // ClassCastException, which the catch below does not handle.
            icon = ((BitmapDrawable) d).getBitmap();
            return icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return icon;
    }

    /**
     * 获取应用程序版本号
     */
    public String getVersion() {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure gives an empty string rather than null.
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear_cache) {
            // Both folders are cleared before the results are combined, so the second is cleared
            // even when the first had files.
            boolean flag = delAllFile(downloadDirPath);
            boolean flag2 = delAllFile(cacheDirPath);
            // The downloaded-video table is cleared whether or not any file was removed.
            DownVideoDbHelper.getInstance(context).deleteTable();
            // The size label is refreshed only when something was removed; otherwise the NoCache
            // toast shows and the old label stays.
            if (flag || flag2) {
                ToastUtils.showCustomTextToast(context, "清除完成");

                cacheSize = calculateFileSize(downloadDir) + calculateFileSize(cacheDir);
                cacheSizeTextView.setText(formatSize(cacheSize));
            } else {
                ToastUtils.showCustomTextToast(context, getResString(R.string.NoCache));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutaxkt);
        initView();
        bindClickListeners();
    }

}
