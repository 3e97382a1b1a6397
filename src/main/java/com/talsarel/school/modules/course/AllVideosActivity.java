/*
 * Lets the user pick one video from shared storage and returns its file path to the caller. A
 * background task queries the media store for every video and builds a square thumbnail for each
 * while a wait dialog shows, then fills a grid with them. Tapping a cell sends the path back as a
 * RESULT_OK extra named path and closes the screen. The title bar's cancel button closes it
 * without setting a result.
 */
package com.talsarel.school.modules.course;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.talsarel.school.R;
import com.talsarel.school.entitys.PicInfo;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.dialog.WaitDialog;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.course.adapter.VideoThumbnailAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AllVideosActivity extends BaseActivity {
    private GridView videoGrid;
    private RelativeLayout emptyView;
    /**
     * Filled by loadVideos on the background thread and read by the grid click handler, which
     * relies on grid positions matching this list's order.
     */
    private List<PicInfo> videoList = new ArrayList<>();
    private WaitDialog loadingDialog;
    private LoadVideosTask loadTask;
    private int screenWidth;
    private VideoThumbnailAdapter videoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_video);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        emptyView = (RelativeLayout) findViewById(R.id.relativeLayout);
        emptyView.setVisibility(RelativeLayout.GONE);

        initTitleBar();

        videoGrid = (GridView) findViewById(R.id.all_video_gv);
        loadingDialog = new WaitDialog(this, R.style.ShadowCustomDialog);

        videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = videoList.get(position).getAbsultepath();
                Intent intent = new Intent();
                intent.putExtra("path", path);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Loading starts at once in onCreate, and onDestroy cancels the task if the screen closes
        // first.
        loadTask = new LoadVideosTask();
        loadTask.execute();

    }


    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask skips onPostExecute, so a destroyed screen never gets its grid
        // filled.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Returns a frame from the file through MediaMetadataRetriever, or null when the source cannot
     * be read. Errors are printed rather than thrown, and the retriever is released in every case.
     */
    private Bitmap getVideoThumbnail(String filePath) throws IOException {
        Bitmap b = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            b = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | IOException ex) {
                ex.printStackTrace();
            }
        }
        return b;
    }

    private Bitmap scaleThumbnail(String filePath, int width, int height) throws IOException {
        Bitmap bitmap = getVideoThumbnail(filePath);
        // OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle the full-size frame once the scaled
        // copy is made, so only the thumbnail stays in memory.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * Runs on the background thread and appends one PicInfo per media-store row, tagged 2. An
     * exception from any row stops the loop but keeps the items already added, and the cursor is
     * still closed.
     */
    private List<PicInfo> loadVideos() {
        Cursor cursor = null;

        try {
            ContentResolver contentResolver = this.getContentResolver();

            cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    null, null, null, null);

            if (cursor != null) {

                while (cursor.moveToNext()) {
                    PicInfo item = new PicInfo();
                    item.setAbsultepath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                    // Each thumbnail is a square one third of the screen width less 30 pixels. For
                    // example, a 1080-pixel-wide screen gives (1080 - 30) / 3 = 350 pixels.
                    item.setThumbnail(scaleThumbnail(item.getAbsultepath(), (screenWidth - 30) / 3, (screenWidth - 30) / 3));
                    item.setTag("2");
                    videoList.add(item);

                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return videoList;
    }

    class LoadVideosTask extends AsyncTask<String, String, List<PicInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected List<PicInfo> doInBackground(String... params) {
            return loadVideos();
        }

        @Override
        protected void onPostExecute(List<PicInfo> result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            // Nulling the dialog here makes the onDestroy check skip it, since it is already
            // dismissed.
            loadingDialog = null;

            videoAdapter = new VideoThumbnailAdapter(context, result);
            videoGrid.setAdapter(videoAdapter);

        }
    }


    /**
     * 加载titlebar
     */
    private void initTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) (findViewById(R.id.titleNavBarView));
        titleNavBarView.setMessage(getResString(R.string.Video));
        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleNavBarView.setOkButtonVisibility(View.GONE);

    }

}
