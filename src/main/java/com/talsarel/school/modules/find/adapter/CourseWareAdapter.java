/*
 * Lists course material files with a type icon, a name and an action label, and handles
 * downloading and opening through the DownloadHandoutsService passed in by the caller. Each bind
 * asks the service for a download state, keyed by a file name built from the item's url and
 * res_type. For items whose isDownload flag is set, state 0 starts a download during the bind and
 * state 2 turns the label into "打开". The click listener acts on the label text: the Download
 * string sets the flag and refreshes, "打开" opens the local copy or downloads it, and the Play
 * string plays the remote url.
 */
package com.talsarel.school.modules.find.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.gaojiao.CourseVideo;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.playback.PlayBackNewIJKActivity;
import com.talsarel.school.service.DownloadHandoutsService;

import java.io.File;
import java.util.List;

public class CourseWareAdapter extends BaseAdapter {


    /**
     * Used only to supply the current user id to each download.
     */
    private SchoolApplication app;

    private List<CourseVideo> items;

    private Context context;

    /**
     * Created on the first open click and then reused; the opened path is this directory plus the
     * same name used for the state lookup.
     */
    private File downloadDir;

    private DownloadHandoutsService downloadService;

    private String sourceType;

    public CourseWareAdapter(Context context, List<CourseVideo> items, String sourceType, DownloadHandoutsService downloadService) {

        this.context = context;

        this.items = items;

        this.downloadService = downloadService;

        this.sourceType = sourceType;

        // The cast requires the context's application to be a SchoolApplication.
        app = (SchoolApplication) context.getApplicationContext();

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        CourseWareHolder holder = null;

        if (view == null) {

            holder = new CourseWareHolder();

            view = LayoutInflater.from(context).inflate(R.layout.item_courseware, null);

            holder.icon = (ImageView) view.findViewById(R.id.icon_type);
            holder.nameText = (TextView) view.findViewById(R.id.name_tv);
            holder.previewText = (TextView) view.findViewById(R.id.preview_tv);

            view.setTag(holder);

        } else {

            holder = (CourseWareHolder) view.getTag();
        }

        final CourseVideo video = items.get(i);

        // The full url is ApiConfig.domain followed by the item's relative path; it is used both
        // to download and, for media, to play.
        final String url = ApiConfig.domain + video.getUrl();

        if (url != null && !"".equals(url)) {

            String fileType = video.getRes_type();

            // Types that match none of these show no icon.
            if (fileType.endsWith("docx") || fileType.endsWith("doc")) {

                holder.icon.setImageResource(R.drawable.iconf_word);
            } else if (fileType.endsWith("ppt") || fileType.endsWith("pptx")) {

                holder.icon.setImageResource(R.drawable.iconf_ppt);
            } else if (fileType.endsWith("xls") || fileType.endsWith("xlsx")) {

                holder.icon.setImageResource(R.drawable.iconf_excel);
            } else if (fileType.endsWith("txt")) {

                holder.icon.setImageResource(R.drawable.iconf_txt);
            } else if (fileType.endsWith("mp3")) {

                holder.icon.setImageResource(R.drawable.icon_mp3);
            } else if (fileType.endsWith("mp4")) {

                holder.icon.setImageResource(R.drawable.icon_mp4);
            } else if (fileType.endsWith("pdf")) {

                holder.icon.setImageResource(R.drawable.icon_pdf);
            } else {

                // Clearing is needed because a recycled row would otherwise keep the icon of the
                // item it showed before.
                holder.icon.setImageDrawable(null);
            }

            holder.nameText.setText(video.getRes_name());

            // 获取下载的文件名称
            String downloadFileName = getFileNameWithoutExtension(video) + "." + video.getRes_type();

            // 获取文件状态（0 为未下载，2 为已下载完成）
            final int handoutsDownloadState = downloadService.getHandoutsDownloadState(downloadFileName);

            // Media files get the Play string and everything else gets "打开"; the label is reset on
            // every bind so recycled rows do not keep an old one.
            if (fileType.endsWith("mp4") || fileType.endsWith("mp3")) {

                holder.previewText.setText(context.getResources().getString(R.string.Play));


            } else {

                holder.previewText.setText("打开");
            }

            // Only items flagged by a Download click enter here. State 0 starts the download in
            // this bind, state 2 switches even media rows to "打开", and other states keep the label
            // set above.
            if (video.isDownload) {


                if (handoutsDownloadState == 0) {

                    startDownload(context, url, downloadFileName, holder.previewText, video);

                } else if (handoutsDownloadState == 2) {

                    holder.previewText.setText("打开");
                }

            }

            final CourseWareHolder finalHolder = holder;
            // A new listener is attached on each bind, so it always closes over this row's item
            // and url even when the view is recycled.
            holder.previewText.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View view) {


                    String text = ((TextView) view).getText().toString();

                    if (context.getResources().getString(R.string.Download).equals(text)) {
                        // Setting the flag and refreshing makes the next bind of this row reach
                        // the state 0 branch above and start the download.
                        video.isDownload = true;


                        notifyDataSetChanged();

                    } else if ("打开".equals(text)) {

                        // 获取文件状态
                        int downloadState = downloadService.getHandoutsDownloadState(getFileNameWithoutExtension(video) + "." + video.getRes_type());
                        // The state is queried again here instead of reusing the value from the
                        // bind, since the download may have finished after the row was drawn.
                        if (downloadState == 2) {

                            if (downloadDir == null) {

                                downloadDir = new File(Environment.getExternalStorageDirectory(), "GaoJiao/Download");
                            }

                            openDocument(context, downloadDir.getPath() + "/" + getFileNameWithoutExtension(video) + "." + video.getRes_type());

                        } else {

                            startDownload(context, url, getFileNameWithoutExtension(video) + "." + video.getRes_type(),
                                    finalHolder.previewText, video);
                        }


                    } else if (context.getResources().getString(R.string.Play).equals(text)) {
                        // Playback gets the remote url, not the downloaded file.
                        playVideo(url, context, video.getId());


                    }
                }
            });

        }


        return view;
    }

    private void startDownload(Context context, String url, String downloadFileName, TextView previewText, CourseVideo video) {


        downloadService.executeDownload(context, url, previewText, null,
                downloadFileName, null, app.getCurrentUserId(), video.getResId(), sourceType, "yes", video);

    }



    public class CourseWareHolder {

        ImageView icon;
        TextView nameText;
        TextView previewText;

    }

    /**
     * Takes the last segment of the item's url and keeps the text before its first dot. For
     * example, "/res/notes.v2.docx" gives "notes", which with res_type "docx" becomes the lookup
     * name "notes.docx". A null or empty url gives "".
     */
    private String getFileNameWithoutExtension(CourseVideo video) {

        if (video.getUrl() != null && !"".equals(video.getUrl())) {

            File file = new File(video.getUrl());

            String[] nameArray = file.getName().split("\\.");

            return nameArray[0];
        }

        return "";
    }

    /**
     * 打开文档
     *
     * @param filePath 文件路径
     */
    private void openDocument(Context mContext, String filePath) {
        // From Android N on, the file is wrapped in a FileProvider content uri because file uris
        // exposed to other apps are rejected there; the read grant flag lets the viewer open it.
        // The MIME type follows the file name suffix, and a suffix outside the listed ones sends
        // the intent with no data. Any exception, including no app to handle the intent, shows the
        // NoOpenFileApp toast.
        try {

            Intent intent = new Intent("android.intent.action.VIEW");

            intent.addCategory("android.intent.category.DEFAULT");

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            File file =  new File(filePath);

            String fileName = file.getName();

            Uri uri = Uri.fromFile(file);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                // The authority must match a FileProvider declared in the app manifest, or
                // getUriForFile throws and the toast is shown.
                uri = FileProvider.getUriForFile(mContext, "com.talsarel.school.fileprovider", file);
            }

            if (fileName.endsWith("txt")) {

                intent.setDataAndType(uri, "text/plain");

            } else if (fileName.endsWith("doc") || fileName.endsWith("docx")) {

                intent.setDataAndType(uri, "application/msword");

            } else if (fileName.endsWith("xls") || fileName.endsWith("xlsx")) {

                intent.setDataAndType(uri, "application/vnd.ms-excel");

            } else if (fileName.endsWith("ppt") || fileName.endsWith("pptx")) {

                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");

            } else if (fileName.endsWith("pdf")) {

                intent.setDataAndType(uri, "application/pdf");

            }

            mContext.startActivity(intent);

        } catch (Exception e) {

            ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.NoOpenFileApp));
        }
    }



    private void playVideo(String url, Context target, String videoId) {
        // 开始播放视频
        Intent intent = new Intent(target, PlayBackNewIJKActivity.class);

        intent.putExtra("Teacher_url", url);

        intent.putExtra("videoid", videoId);

        intent.putExtra("type", "2");

        target.startActivity(intent);
    }
}
