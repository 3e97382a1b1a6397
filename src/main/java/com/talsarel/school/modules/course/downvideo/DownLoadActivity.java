/*
 * Shows the download-record screen: it inflates the layout, binds the list view, sets up the title
 * bar so the cancel button closes the screen and the OK button is hidden, and then asks the
 * downloader whether one fixed video URL is downloading. The URL fields are held as constants of
 * this screen.
 */
package com.talsarel.school.modules.course.downvideo;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

public class DownLoadActivity extends BaseActivity {

    private ListView listView;

    private String apkUrl = "https://qd.myapp.com/myapp/qqteam/AndroidQQ/mobileqq_android.apk";
    private String videoUrl = "http://192.168.1.243:70/Root/download.shtml?userId=606D2C1D95C74755B606A66AF66AE061&p=recordRp&type=2&id=FB2B5B5FE7B74986BD8B4113980F81C6";
    private String backupVideoUrl = "http://203.0.113.10:77/Root/download.shtml?userId=D41702A17C5C4FBA8FA9BBB2DA5BB8C9&p=recordRp&type=2&id=9F37410083BB4613A9F18127186C6D29";

    /**
     * Picks a unit by thresholds, e.g. 5,242,880 gives 5.0 MB and 157,286,400 gives "150 MB",
     * because values over 100 drop the decimal; the KB branch needs strictly more than 1024, so
     * exactly 1024 prints "1024B"; String.format uses the default locale, so the decimal separator
     * can differ.
     */
    private String formatFileSize(long size) {
        if (size >= 1024 * 1024 * 1024) {
            // >= 1GB
            return String.format("%.1f GB", (float) size / (1024 * 1024 * 1024));
        } else if (size >= 1024 * 1024) {
            // >= 1MB
            float value = (float) size / (1024 * 1024);
            return String.format(value > 100 ? "%.0f MB" : "%.1f MB", value);
        } else if (size > 1024) {
            float value = (float) size / 1024;
            return String.format(value > 100 ? "%.0f KB" : "%.1f KB", value);
        } else {
            return String.format("%dB", size);
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar(){
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);

       titleNavBarView.setMessage("下载记录");

        // The cancel button has no text and -1 as its second argument, and its click finishes this
        // activity.
        titleNavBarView.setCancelButton("", -1, new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleNavBarView.setOkButtonVisibility(View.GONE);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_video);
        initView();
        initTitleBar();
        // The downloader is reached through AppContext.mService, so that service must already be
        // set when this screen is created.
        AppContext.mService.downloader.isDownloading(videoUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
