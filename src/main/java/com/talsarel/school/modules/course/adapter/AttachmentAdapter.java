/*
 * Shows a list of attached documents, one row each with a type icon, the file name, a readable
 * size and a preview button. Tapping preview downloads the file through the DownloadManager
 * singleton; once the listener reports the local file name, mode 0 opens it in the in-app
 * MuPDFActivity3 viewer (adding the optional YuXi as an extra) and mode 1 starts a generic
 * ACTION_VIEW intent whose MIME type comes from the file suffix. URLs that do not start with
 * "http" are prefixed with ApiConfig.domain first. With any other mode value the preview button
 * does nothing.
 */
package com.talsarel.school.modules.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.artifex.mupdfdemo.MuPDFActivity3;
import com.talsarel.school.R;
import com.talsarel.school.entitys.YuXi;
import com.talsarel.school.entitys.YuXiDocument;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.util.DownloadListener2;
import com.talsarel.school.util.DownloadManager;
import com.talsarel.school.util.ToastUtils;

import java.io.File;
import java.text.NumberFormat;
import java.util.List;

public class AttachmentAdapter extends BaseAdapter {

    private Context context;
    private List<YuXiDocument> documents;
    private int mode; // 0 表示打开pdf text, 1表示打开其他文件

    /**
     * Set only by the four-argument constructor; while it is null the viewer intent is started
     * without the "yuxi" extra.
     */
    private YuXi yuXi;

    public AttachmentAdapter(Context context, List<YuXiDocument> documents, int mode) {
        this.context = context;
        this.documents = documents;
        this.mode = mode;
    }

    public AttachmentAdapter(Context context, List<YuXiDocument> documents, int mode, YuXi yuXi) {
        this.context = context;
        this.documents = documents;
        this.mode = mode;
        this.yuXi = yuXi;
    }

    /**
     * Integer division picks the unit: len / 1024 / 1024 is above zero only from 1048576 bytes up.
     * For example 1572864 gives "1.5M", 1536 gives "1.5KB" and 0 gives "0KB".
     * NumberFormat.getInstance() follows the device locale, so the decimal and grouping separators
     * can differ between devices.
     */
    private String formatSize(long len) {
        NumberFormat numberInstance = NumberFormat.getInstance();
        numberInstance.setMaximumFractionDigits(2);
        if (len / 1024 / 1024 > 0) {
            return numberInstance.format(len / 1024f / 1024f) + "M";
        }
        return numberInstance.format(len / 1024f) + "KB";
    }

    @Override
    public int getCount() {
        return documents.size();
    }

    @Override
    public Object getItem(int position) {
        return documents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 打开文件(doc, ppt, xls)
     */
    private void openFile(String filePath, final Context context) {
        // The download, the FileProvider lookup and the error toast use the adapter's own context,
        // while startActivity uses the context parameter, which shadows that field. finishDownload
        // receives the path of the downloaded local file.
        DownloadManager.getInstance().executeDownload(this.context, filePath, new DownloadListener2() {

            @Override
            public void finishDownload(String fileName) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // NEW_TASK lets the activity start even when the context given is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Lets the app that receives the intent read the content URI produced below.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    File file = new File(fileName);
                    final String name = file.getName();// 得到文件名称
                    Uri uri = Uri.fromFile(file);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(AttachmentAdapter.this.context, "com.talsarel.school.fileprovider", file);
                    }
                    // The suffixes are checked without a leading dot. If none of them match, no
                    // data or type is set and the intent is started bare.
                    if (name.endsWith("txt")) {
                        intent.setDataAndType(uri, "text/plain");// 文本文件
                    } else if (name.endsWith("doc") || name.endsWith("docx")) {
                        intent.setDataAndType(uri, "application/msword");// doc
                    } else if (name.endsWith("xls") || name.endsWith("xlsx")) {
                        intent.setDataAndType(uri, "application/vnd.ms-excel");// xls
                    } else if (name.endsWith("ppt") || name.endsWith("pptx")) {// ppt
                        intent.setDataAndType(uri, "application/vnd.ms-powerpoint");// ppt
                    } else if (name.endsWith("pdf")) {
                        intent.setDataAndType(uri, "application/pdf");// pdf
                    }
                    context.startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.showCustomTextToast(AttachmentAdapter.this.context,
                            AttachmentAdapter.this.context.getResources().getString(R.string.NoOpenFileApp));
                }
            }
        });
    }

    /**
     * Reuses the recycled row view but looks its child views up again on every call, because no
     * holder is kept.
     */
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = View.inflate(context, R.layout.layout_fujian, null);
        }
        ImageView icon_type = (ImageView) v.findViewById(R.id.icon_type);
        TextView name_tv = (TextView) v.findViewById(R.id.name_tv);
        TextView size_tv = (TextView) v.findViewById(R.id.size_tv);
        TextView preview_tv = (TextView) v.findViewById(R.id.preview_tv);

        YuXiDocument d = documents.get(position);
        String url = d.getUrl();
        // Rows without a URL show their name and size but get no icon and no preview action.
        if (url == null || "".equals(url)) {
            icon_type.setImageDrawable(null);
            name_tv.setText(d.getFileName());
            size_tv.setText(formatSize(d.getFileSize()));
            // A recycled row may still hold the click listener of another document, so it is
            // cleared explicitly.
            preview_tv.setOnClickListener(null);
            return v;
        }

        // A plain prefix check that also covers "https". For example "/upload/a.pdf" becomes
        // ApiConfig.domain + "/upload/a.pdf".
        if (!url.startsWith("http")) {
            url = ApiConfig.domain + url;
        }

        String[] urls = url.split("/");
        final String downloadUrl = url;
        // The last path segment, e.g. "…/files/notes.docx" gives "notes.docx". It is used only to
        // choose the icon; the shown name comes from getFileName().
        final String fileName = urls[urls.length - 1];

        if (fileName.endsWith("docx") || fileName.endsWith("doc")) { //Word
            icon_type.setImageResource(R.drawable.iconf_word);
        } else if (fileName.endsWith("ppt") || fileName.endsWith("pptx")) { //PPT
            icon_type.setImageResource(R.drawable.iconf_ppt);
        } else if (fileName.endsWith("xls") || fileName.endsWith("xlsx")) {//Excel
            icon_type.setImageResource(R.drawable.iconf_excel);
        } else if (fileName.endsWith("pdf")) { // 打开pdf文件
            icon_type.setImageResource(R.drawable.icon_pdf);
        } else if (fileName.endsWith("txt")) { // 打开txt
            icon_type.setImageResource(R.drawable.iconf_txt);
        } else {
            icon_type.setImageDrawable(null);
        }

        name_tv.setText(d.getFileName());

        size_tv.setText(formatSize(d.getFileSize()));

        preview_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In mode 0 the downloaded file always goes to the PDF viewer, whatever its
                // suffix; the local path is parsed straight into a Uri.
                if (mode == 0) { // 打开pdf text文件
                    DownloadManager.getInstance().executeDownload(context, downloadUrl, new DownloadListener2() {

                        @Override
                        public void finishDownload(String filename) {
                            Uri uriFile = Uri.parse(filename);
                            Intent intentPdf = new Intent(context, MuPDFActivity3.class);
                            intentPdf.setAction(Intent.ACTION_VIEW);
                            intentPdf.setData(uriFile);
                            if (yuXi != null) {
                                intentPdf.putExtra("yuxi", yuXi);
                            }
                            context.startActivity(intentPdf);
                        }
                    });
                } else if (mode == 1) {   // 打开Word PPT Excel等文件
                    // downloadUrl is already absolute at this point, so openFile downloads it as
                    // it is.
                    openFile(downloadUrl, context);
                }
            }
        });

        return v;
    }
}
