/*
 * Lists document files of one kind found on external storage and hands the file the user picks
 * back to the caller. onCreate reads the requested kind from the "type" extra, sets up the grid
 * and its listeners, and starts LoadWordsTask. That task calls loadWordInfos off the main thread,
 * which runs the scanners for that kind over six fixed folders, all appending to the shared
 * wordInfos list. The same list object comes back to onPostExecute and feeds WordAdapter, so grid
 * positions index straight into wordInfos in both click handlers. A tap returns the file as the
 * activity result, a long press opens it in another app, and the hint overlay is faded out by
 * setHideAnimation once files are found.
 */
package com.talsarel.school.modules.course;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talsarel.school.R;
import com.talsarel.school.entitys.WordInfo;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.dialog.WaitDialog;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.course.adapter.WordAdapter;
import com.talsarel.school.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Each WordInfo carries a string type code set by the scanner that found it: "1" for doc/docx, "2"
 * for xls/xlsx, "3" for ppt/pptx, "4" for txt and "5" for pdf. The tap handler passes this code
 * back to the caller unchanged.
 */
public class AllWordActivity extends BaseActivity {

    private GridView gridView;

    private WordAdapter wordAdapter;

    /**
     * Created in onCreate before the task starts, shown by onPreExecute, then dismissed and set to
     * null in onPostExecute, so it serves a single load.
     */
    private WaitDialog loadingDialog;

    //可在本地搜索到的文档集合
    private List<WordInfo> wordInfos = new ArrayList<WordInfo>();

    //文档所在目录路径
    private String storagePath = Environment.getExternalStorageDirectory().getPath();
    /**
     * The six paths are built once, when the activity object is constructed, and all lie below the
     * external storage root held in storagePath. loadWordInfos turns them into File objects on
     * each call.
     */
    private String downloadPath = Environment.getExternalStorageDirectory().getPath() + "/Download";
    private String qqBrowserPath = Environment.getExternalStorageDirectory().getPath() + "/QQBrowser";
    private String gaoJiaoDownloadPath = Environment.getExternalStorageDirectory().getPath() + "/GaoJiao/Download";
    /**
     * When one of these folders is absent or unreadable, listFiles returns null for it and the
     * scanners add nothing from it.
     */
    private String weChatPath = Environment.getExternalStorageDirectory().getPath()
            + "/Android/data/com.tencent.mm/MicroMsg/Download";
    private String qqFilePath = Environment.getExternalStorageDirectory().getPath()
            + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv";


    private ImageView longClickImage;
    /**
     * Kind requested by the caller through the "type" extra. loadWordInfos recognises only "word",
     * "ppt", "xls", "text" and "pdf", and any other value leaves the list empty. The value also
     * forms the title, so "pdf" gives "pdf文件".
     */
    private String fileType;
    /**
     * This container, rather than the image alone, is what onPostExecute fades out or hides.
     */
    private RelativeLayout containerLayout;
    private int screenWidth;
    /**
     * Kept so that a new fade started by setHideAnimation can cancel the one still running.
     */
    AlphaAnimation hideAnimation = null;

    /**
     * True only for the MEDIA_MOUNTED state, so storage mounted read-only counts as not mounted.
     */
    private boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * PDF文件扫描API
     */
    private void scanPdfFilesRecursive(File f_in) {
        // Walks f_in depth-first, recursing into every subdirectory, and appends one WordInfo with
        // type "5" for each file whose name ends in "pdf". The suffix test is case-sensitive and
        // needs no dot, so "notes.pdf" matches but "NOTES.PDF" does not. The mount check repeats
        // at every level, and when storage is not mounted a toast is shown and nothing is added.
        if (isSdCardMounted()) {
            // listFiles yields null when f_in does not exist, is not a directory or cannot be
            // read, so such a folder contributes nothing instead of failing.
            File[] files = f_in.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        scanPdfFilesRecursive(file);

                    } else {
                        String f_name = file.getName(); //获取当前文件名称
                        if (f_name.endsWith("pdf")) {
                            WordInfo bean = new WordInfo();
                            bean.setAbslutepath(file.getAbsolutePath());
                            bean.setName(file.getName());
                            bean.setType("5");
                            wordInfos.add(bean);
                        }
                    }
                }
            }
        } else {
            ToastUtils.showCustomTextToast(context,getResString(R.string.NoSDcard));
        }
    }

    /**
     * PPT文件扫描API
     */
    private void scanPptFilesRecursive(File f_in) {
        // Same recursive walk as the pdf scanner, but it matches names ending in "ppt" or "pptx"
        // and tags them "3".
        if (isSdCardMounted()) {
            File[] files = f_in.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        scanPptFilesRecursive(file);

                    } else {
                        String f_name = file.getName(); //获取当前文件名称
                        if ((f_name.endsWith("ppt")) || (f_name.endsWith("pptx"))) {
                            WordInfo bean = new WordInfo();
                            bean.setAbslutepath(file.getAbsolutePath());
                            bean.setName(file.getName());
                            bean.setType("3");
                            wordInfos.add(bean);
                        }
                    }
                }
            }
        } else {

            ToastUtils.showCustomTextToast(context,getResString(R.string.NoSDcard));
        }
    }

    /**
     * TXT文件扫描API
     */
    private void scanTxtFilesRecursive(File f_in) {
        // Same recursive walk, matching names ending in "txt" and tagging them "4".
        if (isSdCardMounted()) {
            File[] files = f_in.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        scanTxtFilesRecursive(file);

                    } else {
                        String f_name = file.getName(); //获取当前文件名称
                        if (f_name.endsWith("txt")) {
                            WordInfo bean = new WordInfo();
                            bean.setAbslutepath(file.getAbsolutePath());
                            bean.setName(file.getName());
                            bean.setType("4");
                            wordInfos.add(bean);
                        }
                    }
                }
            }
        } else {

            ToastUtils.showCustomTextToast(context,getResString(R.string.NoSDcard));
        }
    }

    /**
     * DOC 文件扫描API
     */
    private void scanDocFilesRecursive(File f_in) {
        // Same recursive walk, tagging matches "1". "docx" needs its own test because "a.docx"
        // does not end in "doc".
        if (isSdCardMounted()) {
            File[] files = f_in.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        scanDocFilesRecursive(file);
                    } else {
                        String f_name = file.getName(); //获取当前文件名称
                        if ((f_name.endsWith("doc")) || (f_name.endsWith("docx"))) {
                            WordInfo bean = new WordInfo();
                            bean.setAbslutepath(file.getAbsolutePath());
                            bean.setName(file.getName());
                            bean.setType("1");
                            wordInfos.add(bean);
                        }
                    }
                }
            }
        } else {

            ToastUtils.showCustomTextToast(context,getResString(R.string.NoSDcard));
        }
    }


    /**
     * XLS文件扫描API
     */
    private void scanXlsFilesRecursive(File f_in) {
        // Same recursive walk, matching "xls" or "xlsx" and tagging them "2".
        if (isSdCardMounted()) {
            File[] files = f_in.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        scanXlsFilesRecursive(file);

                    } else {
                        String f_name = file.getName(); //获取当前文件名称
                        if ((f_name.endsWith("xls")) || (f_name.endsWith("xlsx"))) {
                            WordInfo bean = new WordInfo();
                            bean.setAbslutepath(file.getAbsolutePath());
                            bean.setName(file.getName());
                            bean.setType("2");
                            wordInfos.add(bean);
                        }
                    }
                }
            }
        } else {

            ToastUtils.showCustomTextToast(context,getResString(R.string.NoSDcard));
        }
    }

    /**
     * 查询PDF文件扫描API
     */
    private void scanPdfFilesInDir(File f_in) {
        // Single-level variant that looks only at the direct children of f_in and never descends.
        // loadWordInfos uses it for the storage root, so the whole card is not walked. It also
        // keeps files in the five other folders, which all lie below the root, from being listed a
        // second time.
        if (isSdCardMounted()) {
            File[] files = f_in.listFiles();
            if (files != null) {
                for (File file : files) {
                    String f_name = file.getName(); //获取当前文件名称
                    if (f_name.endsWith("pdf")) {
                        WordInfo bean = new WordInfo();
                        bean.setAbslutepath(file.getAbsolutePath());
                        bean.setName(file.getName());
                        bean.setType("5");
                        wordInfos.add(bean);
                    }
                }
            }
        } else {

            ToastUtils.showCustomTextToast(context,getResString(R.string.NoSDcard));
        }
    }

    /**
     * 查询PPT文件扫描API
     */
    private void scanPptFilesInDir(File f_in) {
        // Single-level counterpart of the recursive ppt scanner, using type "3".
        if (isSdCardMounted()) {
            File[] files = f_in.listFiles();
            if (files != null) {
                for (File file : files) {
                    String f_name = file.getName(); //获取当前文件名称
                    if ((f_name.endsWith("ppt")) || (f_name.endsWith("pptx"))) {
                        WordInfo bean = new WordInfo();
                        bean.setAbslutepath(file.getAbsolutePath());
                        bean.setName(file.getName());
                        bean.setType("3");
                        wordInfos.add(bean);
                    }
                }
            }
        } else {

            ToastUtils.showCustomTextToast(context,getResString(R.string.NoSDcard));
        }
    }

    /**
     * 查询TXT文件扫描API
     */
    private void scanTxtFilesInDir(File f_in) {
        // Single-level counterpart of the recursive txt scanner, using type "4".
        if (isSdCardMounted()) {
            File[] files = f_in.listFiles();
            if (files != null) {
                for (File file : files) {
                    String f_name = file.getName(); //获取当前文件名称
                    if (f_name.endsWith("txt")) {
                        WordInfo bean = new WordInfo();
                        bean.setAbslutepath(file.getAbsolutePath());
                        bean.setName(file.getName());
                        bean.setType("4");
                        wordInfos.add(bean);
                    }
                }
            }
        } else {

            ToastUtils.showCustomTextToast(context,getResString(R.string.NoSDcard));
        }
    }

    /**
     * 查询DOC文件扫描API
     */
    private void scanDocFilesInDir(File f_in) {
        // Single-level counterpart of the recursive doc scanner, using type "1".
        if (isSdCardMounted()) {
            File[] files = f_in.listFiles();
            if (files != null) {
                for (File file : files) {
                    String f_name = file.getName(); //获取当前文件名称
                    if ((f_name.endsWith("doc")) || (f_name.endsWith("docx"))) {
                        WordInfo bean = new WordInfo();
                        bean.setAbslutepath(file.getAbsolutePath());
                        bean.setName(file.getName());
                        bean.setType("1");
                        wordInfos.add(bean);
                    }
                }
            }
        } else {

            ToastUtils.showCustomTextToast(context,getResString(R.string.NoSDcard));
        }
    }

    /**
     * 查询XLS文件扫描API
     */
    private void scanXlsFilesInDir(File f_in) {
        // Single-level counterpart of the recursive xls scanner, using type "2".
        if (isSdCardMounted()) {
            File[] files = f_in.listFiles();
            if (files != null) {
                for (File file : files) {
                    String f_name = file.getName(); //获取当前文件名称
                    if ((f_name.endsWith("xls")) || (f_name.endsWith("xlsx"))) {
                        WordInfo bean = new WordInfo();
                        bean.setAbslutepath(file.getAbsolutePath());
                        bean.setName(file.getName());
                        bean.setType("2");
                        wordInfos.add(bean);
                    }
                }
            }
        } else {

            ToastUtils.showCustomTextToast(context,getResString(R.string.NoSDcard));
        }
    }


    /**
     * 加载已经下载到本地的文档
     */
    private List<WordInfo> loadWordInfos(String fileType) {
        // Runs on the task's background thread. For the requested kind it scans six places in a
        // fixed order, which is also the row order in the grid: the folder from weChatPath
        // recursively, the storage root one level only, then Download, qqBrowserPath,
        // gaoJiaoDownloadPath and qqFilePath recursively. For example, with "ppt", a root-level
        // "b.ppt" and "Download/x/a.pptx" give the list [b.ppt, a.pptx]. Results are appended to
        // the wordInfos field rather than replacing it.
        File f_file = new File(storagePath);
        File f_downloadfile = new File(downloadPath);
        File f_qqBrowserfile = new File(qqBrowserPath);
        File f_gaoJiaoDownloadfile = new File(gaoJiaoDownloadPath);
        File f_qqFilefile = new File(qqFilePath);
        File f_weChatfile = new File(weChatPath);

        // For "word", the same folders are searched as for the other types.
        if (fileType.equals("word")) {
            scanDocFilesRecursive(f_weChatfile);
            scanDocFilesInDir(f_file);
            scanDocFilesRecursive(f_downloadfile);
            scanDocFilesRecursive(f_qqBrowserfile);
            scanDocFilesRecursive(f_gaoJiaoDownloadfile);
            scanDocFilesRecursive(f_qqFilefile);
        }

        if (fileType.equals("ppt")) {
            scanPptFilesRecursive(f_weChatfile);
            scanPptFilesInDir(f_file);
            scanPptFilesRecursive(f_downloadfile);
            scanPptFilesRecursive(f_qqBrowserfile);
            scanPptFilesRecursive(f_gaoJiaoDownloadfile);
            scanPptFilesRecursive(f_qqFilefile);
        }

        if (fileType.equals("xls")) {
            scanXlsFilesRecursive(f_weChatfile);
            scanXlsFilesInDir(f_file);
            scanXlsFilesRecursive(f_downloadfile);
            scanXlsFilesRecursive(f_qqBrowserfile);
            scanXlsFilesRecursive(f_gaoJiaoDownloadfile);
            scanXlsFilesRecursive(f_qqFilefile);
        }

        if (fileType.equals("text")) {
            scanTxtFilesRecursive(f_weChatfile);
            scanTxtFilesInDir(f_file);
            scanTxtFilesRecursive(f_downloadfile);
            scanTxtFilesRecursive(f_qqBrowserfile);
            scanTxtFilesRecursive(f_gaoJiaoDownloadfile);
            scanTxtFilesRecursive(f_qqFilefile);
        }

        if (fileType.equals("pdf")) {
            scanPdfFilesRecursive(f_weChatfile);
            scanPdfFilesInDir(f_file);
            scanPdfFilesRecursive(f_downloadfile);
            scanPdfFilesRecursive(f_qqBrowserfile);
            scanPdfFilesRecursive(f_gaoJiaoDownloadfile);
            scanPdfFilesRecursive(f_qqFilefile);
        }
        // The field itself is returned, and the click listeners read that same list, so adapter
        // rows and listener positions stay in step.
        return wordInfos;
    }


    /**
     * The cancel button only finishes the activity without calling setResult, so the caller
     * receives RESULT_CANCELED.
     */
    private void initTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage(fileType + "文件");
        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleNavBarView.setOkButtonVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_video);

        containerLayout = (RelativeLayout) findViewById(R.id.relativeLayout);

        longClickImage = (ImageView) findViewById(R.id.iv_long_click);
        // RESOURCE stores only the decoded and transformed image in Glide's disk cache, not the
        // source data.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context)
                .load(R.drawable.long_click)
                .apply(options)
                .into(longClickImage);

        //1.获取屏幕信息
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        //2.获取上一页面传递过来的数据
        fileType = getIntent().getStringExtra("type");
        // Must come after fileType is read, because the title is built from it.
        initTitleBar();
        gridView = (GridView) findViewById(R.id.all_video_gv);
        // Built before the task is started, because onPreExecute calls show() on it.
        loadingDialog = new WaitDialog(this, R.style.ShadowCustomDialog);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // position indexes wordInfos directly, which holds because the adapter was built
                // on this same list. The file's path, name and type code go back in the "path",
                // "name" and "type" extras with RESULT_OK, and the screen closes.
                String path = wordInfos.get(position).getAbslutepath();
                String name = wordInfos.get(position).getName();
                String type = wordInfos.get(position).getType();
                Intent intent = new Intent();
                intent.putExtra("path", path);
                intent.putExtra("name", name);
                intent.putExtra("type", type);
                AllWordActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {

                // Opens the file in another app instead of returning it. Returning true consumes
                // the long press, so no tap is delivered after it.
                String path = wordInfos.get(position).getAbslutepath();
                String name = wordInfos.get(position).getName();
                String type = wordInfos.get(position).getType();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.fromFile(new File(path));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(AllWordActivity.this, "com.talsarel.school.fileprovider", new File(path));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // The MIME type comes from the name suffix, checked in this order. "docx", "xlsx"
                // and "pptx" get the same types as their older formats, and a name matching none
                // of these leaves the intent without data.
                if (name.endsWith("txt")) {
                    intent.setDataAndType(uri, "text/plain");
                } else if (name.endsWith("doc") || name.endsWith("docx")) {
                    intent.setDataAndType(uri, "application/msword");
                } else if (name.endsWith("xls") || name.endsWith("xlsx")) {
                    intent.setDataAndType(uri, "application/vnd.ms-excel");
                } else if (name.endsWith("ppt") || name.endsWith("pptx")) {
                    intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                } else if (name.endsWith("pdf")) {
                    intent.setDataAndType(uri, "application/pdf");
                }
                // When no installed app can handle the type, startActivity throws
                // ActivityNotFoundException and a toast is shown instead.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showCustomTextToast(context, getResString(R.string.NoOpenFileApp));
                }
                return true;
            }
        });

        // Starts the scan with fileType as its single parameter. The dialog and listeners are
        // already in place by the time onPreExecute and onPostExecute run.
        new LoadWordsTask().execute(fileType);
    }

    /**
     * 设置渐变动画
     *
     */
    public void setHideAnimation(final View view, int duration) {
        // Does nothing for a null view or a negative duration; a duration of zero is accepted.
        if (null == view || duration < 0) {
            return;
        }
        if (null != hideAnimation) {
            hideAnimation.cancel();
        }
        hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setDuration(duration);// 设置动画持续时间
        // setFillAfter keeps the view at zero alpha after the run, and onAnimationEnd then sets it
        // GONE so it stops taking space and touches. With the 4000 passed from onPostExecute, the
        // overlay fades over four seconds and is then removed.
        hideAnimation.setFillAfter(true);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(hideAnimation);
    }

    /**
     * onPreExecute shows the wait dialog on the main thread, doInBackground calls loadWordInfos
     * with the first parameter, and onPostExecute builds the grid. As an inner class, it reads and
     * writes the activity's fields directly.
     */
    class LoadWordsTask extends AsyncTask<String, String, List<WordInfo>> {

        @Override
        protected List<WordInfo> doInBackground(String... params) {
            return loadWordInfos(params[0]);
        }

        @Override
        protected void onPostExecute(List<WordInfo> wordInfos) {
            super.onPostExecute(wordInfos);
            loadingDialog.dismiss();
            // After this, a second run would need a new WaitDialog, since onPreExecute calls
            // show() on this field.
            loadingDialog = null;

            // When files were found, the overlay fades out over 4000 ms; when none were found, it
            // is hidden at once.
            if (wordInfos != null && wordInfos.size() > 0) {
                setHideAnimation(containerLayout, 4000);
            } else {
                containerLayout.setVisibility(View.GONE);
            }

            // The adapter always gets the returned list, which is the wordInfos field itself; an
            // empty list simply gives a grid with no rows.
            wordAdapter = new WordAdapter(context, wordInfos);
            gridView.setAdapter(wordAdapter);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }
    }


}
