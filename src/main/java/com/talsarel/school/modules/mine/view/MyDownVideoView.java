/*
 * Inflates a list of downloaded videos read from the local download database, together with a
 * clear control. init loads every row into a DownVideoAdapter. Tapping the clear text deletes the
 * table and reloads the list, and getDownVideoList lets the owner re-query after downloads change.
 */
package com.talsarel.school.modules.mine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.course.downvideo.DownloadInfo;
import com.talsarel.school.modules.course.downvideo.adapter.DownVideoAdapter;
import com.talsarel.school.modules.course.downvideo.database.DownVideoDbHelper;
import com.talsarel.school.modules.mine.MineFragment;

import java.util.List;

/**
 * @Description:我的下载视图
 */

public class MyDownVideoView extends LinearLayout {
    private Context context;
    private MineFragment callback;
    private SchoolApplication app;
    private ListView listView;
    // 适配器
    private DownVideoAdapter adapter;

    public MyDownVideoView(Context context, MineFragment callback) {
        super(context);
        this.callback = callback;
        init(context);
    }

    public MyDownVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        app = (SchoolApplication) context.getApplicationContext();
        this.context = context;

        // Attaches to this layout so that findViewById below finds the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_my_dwon_video, this, true);

        listView = findViewById(R.id.listview);
        TextView tvCelar = findViewById(R.id.tv_clear);
        tvCelar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletes first, then queries again, so the adapter shows whatever the database
                // now holds instead of assuming it is empty.
                DownVideoDbHelper db = DownVideoDbHelper.getInstance(MyDownVideoView.this.context);
                db.deleteTable();
                List<DownloadInfo> datas = DownVideoDbHelper.getInstance(MyDownVideoView.this.context)
                        .SelectAllDownVideoList();
                adapter.setData(datas);
            }
        });
        // The adapter is created before any click can run on the UI thread, so it is non-null when
        // the listener fires.
        List<DownloadInfo> datas = DownVideoDbHelper.getInstance(this.context).SelectAllDownVideoList();
        adapter = new DownVideoAdapter(this.context, datas);
        listView.setAdapter(adapter);

    }

    /**
     * Queries synchronously on the caller's thread and replaces the adapter's data.
     */
    public void getDownVideoList() {
        List<DownloadInfo> datas = DownVideoDbHelper.getInstance(this.context).SelectAllDownVideoList();
        adapter.setData(datas);
    }
}
