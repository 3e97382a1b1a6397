/*
 * Backs a list of course resources in which each CourseVideo row shows a type icon, a name and an
 * action button, and the button's label decides what a tap does. On each bind, getView classifies
 * the item by its extension as video (flag 1), audio (2) or document (3), writes that flag back
 * onto the item and labels the button Play or "打开". Items marked with isDownload ask
 * DownloadHandoutsService for their state and start a background download when that state is 0.
 * Opening a document downloads it through DownloadManager and shows it in MuPDFActivity3, and
 * playing starts PlayBackNewIJKActivity; both also report the access through recordPlay.
 */
package com.talsarel.school.modules.course.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity3;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.gaojiao.CourseVideo;
import com.talsarel.school.modules.playback.PlayBackNewIJKActivity;
import com.talsarel.school.h.coursesched.ResourceRequest;
import com.talsarel.school.service.DownloadHandoutsService;
import com.talsarel.school.util.DownloadListener2;
import com.talsarel.school.util.DownloadManager;

import java.io.File;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * 资源列表适配器
 */

public class CoursewareAdapter extends BaseAdapter {

    private Context context;
    private File cacheFile;
    private List<CourseVideo> videos;
    private DownloadHandoutsService downloadService;
    private String courseTag;
    private SchoolApplication app;

    public CoursewareAdapter(Context context, List<CourseVideo> videos, DownloadHandoutsService service, String courseTag) {
        this.context = context;
        this.videos = videos;
        this.downloadService = service;
        this.courseTag = courseTag;
        // Casts the context to Activity to reach the SchoolApplication, so the adapter must be
        // built with an Activity or this throws ClassCastException.
        app = (SchoolApplication) ((Activity) context).getApplication();
    }

    /**
     * 开始下载讲义
     */
    private void startDownload(Context context, final String url, final String downloadTag, final TextView tv_preview,
            final CourseVideo video) {
        // Hands the service the row's preview TextView along with the current user id, the
        // resource id, courseTag, the literal "yes" and the item itself; downloadTag is the same
        // key that getView uses to look up the state.
        downloadService.executeDownload(context, url, tv_preview, null, downloadTag, null, app.getCurrentUserId(),
                video.getResId(), courseTag, "yes", video);
    }

    /**
     * 调接口，记录播放
     */
    private void recordPlay(String userId, String resId) {
        // Fire-and-forget: both listeners are empty, so the result and any error are ignored and
        // never stop the open or play action.
        ResourceRequest request = new ResourceRequest(userId, resId);
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest req, ControlRunnable run) {

            }
        };
        IErrorListener errorListener = new IErrorListener() {

            @Override
            public void onError(ErrorResponse error, BaseHttpRequest req, ControlRunnable run) {
            }
        };
        ClientSession.getInstance().asynGetResponse(request, listener, errorListener);
    }

    /**
     * 获取名称
     */
    private String getBaseName(CourseVideo video) {
        String name = "";
        if (video.getResUrl() != null && !"".equals(video.getResUrl())) {
            // Takes the part of the last path segment before its first dot, e.g. "/res/notes.pdf"
            // gives "notes". Returns "" when resUrl is null or empty.
            name = new File(video.getResUrl()).getName().split("\\.")[0];
        }
        return name;
    }

    /**
     * 获取后缀
     */
    private String getExtension(CourseVideo video) {
        String name = "";
        if (video.getResUrl() != null && !"".equals(video.getResUrl())) {
            // Takes the second dot-separated piece of the last path segment, e.g. "notes.pdf"
            // gives "pdf"; returns "" for a null or empty resUrl.
            name = new File(video.getResUrl()).getName().split("\\.")[1];
        }
        return name;
    }

    /**
     * 视频播放
     */
    private void playVideo(String playUrl, Context context, String id) {
        // The access is reported before the player starts, and its outcome is not awaited.
        recordPlay(app.getCurrentUserId(), id);
        Intent intent = new Intent(context, PlayBackNewIJKActivity.class);
        intent.putExtra("Teacher_url", playUrl);
        intent.putExtra("videoid", id);
        intent.putExtra("type", "2");
        context.startActivity(intent);
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup p) {
        ViewHolder holder = null;
        // View-holder pattern: child views are looked up once when the row is inflated and reused
        // from the tag on later binds.
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_courseware, null);
            holder.icon = (ImageView) v.findViewById(R.id.icon_type);
            holder.nameTv = (TextView) v.findViewById(R.id.name_tv);
            holder.previewTv = (TextView) v.findViewById(R.id.preview_tv);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        final CourseVideo video = videos.get(position);

        holder.nameTv.setText(video.getName());

        final String playUrl = video.getPlayUrl();
        if (null != playUrl && !"".equals(playUrl)) {
            // Classification uses getResExtName(), not the URL; endsWith also matches values that
            // carry a leading dot.
            String ext = video.getResExtName();

            //            1为视频   2为音频  3为文档

            if (ext.endsWith("docx") || ext.endsWith("doc")) {//Word
                holder.icon.setImageResource(R.drawable.file_doc);
                video.flag = 3;
            } else if (ext.endsWith("ppt") || ext.endsWith("pptx")) { //PPT
                holder.icon.setImageResource(R.drawable.file_ppt);
                video.flag = 3;
            } else if (ext.endsWith("xls") || ext.endsWith("xlsx")) {//Excel
                holder.icon.setImageResource(R.drawable.file_xls);
                video.flag = 3;
            } else if (ext.endsWith("txt")) { // 打开txt
                holder.icon.setImageResource(R.drawable.file_txt);
                video.flag = 3;
            } else if (ext.endsWith("mp3")) { //音频
                holder.icon.setImageResource(R.drawable.file_mp3);
                video.flag = 2;
            } else if (ext.endsWith("mp4")) { //视频
                holder.icon.setImageResource(R.drawable.file_mp4);
                video.flag = 1;
            } else if (ext.endsWith("pdf") || ext.endsWith("jpg") || ext.endsWith("png")) { // 打开pdf文件,显示图片
                holder.icon.setImageResource(R.drawable.file_pdf);
                video.flag = 3;
            } else {
                // Anything unrecognised is treated as video, e.g. "avi" gets the mp4 icon, flag 1
                // and the Play label.
                holder.icon.setImageResource(R.drawable.file_mp4);
                video.flag = 1;
            }

            // The state key is the base name of resUrl plus getResExtName(), e.g. "notes" + "." +
            // "pdf" = "notes.pdf"; the same key is passed as downloadTag below, so the lookup and
            // the download refer to the same entry.
            int downState = downloadService.getHandoutsDownloadState(getBaseName(video) + "." + video.getResExtName());

            // Flag 3 falls to the default branch and gets the "打开" label.
            switch (video.flag) {
            case 1: //视频
            case 2: //音频
                holder.previewTv.setText(context.getResources().getString(R.string.Play));
                break;
            default:
                holder.previewTv.setText("打开");
            }

            // getView runs again on every notifyDataSetChanged and on every scroll, so this block
            // is re-evaluated each time the row is bound while isDownload stays true.
            if (video.isDownload) {
                if (downState == 0) {
                    startDownload(context, video.getResUrl(), getBaseName(video) + "." + video.getResExtName(),
                            holder.previewTv, video);
                } else if (downState == 2) {
                    holder.previewTv.setText("打开");
                }
            }

            holder.previewTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The branch is chosen from the label the button shows at tap time, not from
                    // video.flag, so any text that matches none of the three strings makes the tap
                    // do nothing.
                    String text = ((TextView) view).getText().toString();
                    if (context.getResources().getString(R.string.Download).equals(text)) {
                        // Only marks the item and refreshes; the actual download starts in the
                        // isDownload block of the next getView.
                        video.isDownload = true;
                        CoursewareAdapter.this.notifyDataSetChanged();
                    } else if ("打开".equals(text)) { // 打开文件
                        // Opening downloads from playUrl, while the background download above uses
                        // resUrl.
                        DownloadManager.getInstance().executeDownload(context, video.getPlayUrl(), new DownloadListener2() {

                            @Override
                            public void finishDownload(String filename) {
                                // The access is recorded only after the download completes.
                                recordPlay(app.getCurrentUserId(), video.getId()); // 记录访问
                                Uri uriFile = Uri.parse(filename);
                                Intent intentPdf = new Intent(context, MuPDFActivity3.class);
                                intentPdf.setAction(Intent.ACTION_VIEW);
                                intentPdf.setData(uriFile);
                                context.startActivity(intentPdf);
                            }
                        });
                    } else if (context.getResources().getString(R.string.Play).equals(text)) {
                        playVideo(video.getPlayUrl(), context, video.getId());
                    }
                }
            });
        } else {
            // Rows without a play URL are blanked and lose their listener, so a recycled view does
            // not keep the previous row's icon or action.
            holder.icon.setImageDrawable(null);
            holder.previewTv.setText("");
            holder.previewTv.setOnClickListener(null);
        }

        return v;
    }

    /**
     * Holds the three child views of one recycled row.
     */
    class ViewHolder {
        TextView previewTv;
        TextView nameTv;
        ImageView icon;
    }
}
