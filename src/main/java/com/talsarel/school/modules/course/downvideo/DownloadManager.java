/*
 * Keeps one process-wide map from URL to DownloadTask. A task must be registered with add before
 * download, pause, cancel or addDownloadListner can reach it, and URLs with no task are skipped
 * silently. When no directory or name is given, add fills in a default directory under external
 * storage and a name taken from the URL.
 */
package com.talsarel.school.modules.course.downvideo;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager {
    
    private static final String TAG = "DownloadManager";
    
    
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile DownloadManager instance;
    private String saveDir;  //默认的文件保存的路劲
    /**
     * Registering a URL again replaces its task, because put overwrites the entry.
     */
    private Map<String, DownloadTask> tasks = new HashMap<>();
    
    /**
     * Computed lazily on first use as the external storage root plus a fixed subfolder, with a
     * trailing separator.
     */
    private String getSaveDir() {
        if (TextUtils.isEmpty(saveDir)) {
            saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    File.separator + "GaoJiao/Download" + File.separator;
        }
        return saveDir;
    }
    
    
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }
    
    /************  不传，默认路径和文件名  *******************************************************************************************/
    //  添加一个url，用于下载
    public void add(Context context, String url, String videoName, String videoId,  DownloadListener2 listener){
        // Passes a null directory, so the default save directory is used.
        add(url, null, videoName, videoId, listener, context);
    }

    /************  指定路径和文件名  *******************************************************************************************/
    //  传入路径和文件名（参数3可以为null）
    public void add(String url, String dir, String fileName, String videoId,  DownloadListener2 listener, Context context) {
        dir = TextUtils.isEmpty(dir) ? getSaveDir() : dir;
        fileName = TextUtils.isEmpty(fileName) ? getFileName(url) : fileName;

        DownloadTask task = new DownloadTask(
                new DownloadInfo(url, dir, fileName, videoId),
                listener, context);
        tasks.put(url, task);
    }

    //  指定文件名（参数2可以为null）
    public void add(String url, String fileName,  DownloadListener2 listener) {
        // Passes a null videoId and a null Context into the DownloadTask.
        add(url, null, fileName, null, listener, null);
    }

    public String getFileName(String url) {
        // Keeps everything after the last "/", including any query string, e.g. ".../x.shtml?id=1"
        // gives "x.shtml?id=1"; a URL without "/" gives -1 + 1 = 0, so the whole URL is returned.
        return url.substring(url.lastIndexOf("/") + 1);
    }
    
    public void addDownloadListner(String url, DownloadListener2 listener) {
        if (tasks.containsKey(url)) {
            tasks.get(url).setDownloadListner(listener);
        }
    }
    
    public void download(String... urls) {
        for (String url : urls) {
            if (tasks.containsKey(url)) {
                tasks.get(url).start();
            }
        }
    }
    
    public void pause(String... urls) {
        for (String url : urls) {
            if (tasks.containsKey(url)) {
                tasks.get(url).pause();
            }
        }
    }

    /**
     * Each known URL overwrites the result, so only the last registered URL in the arguments
     * decides it; with no known URLs the result is false.
     */
    public boolean isDownloading(String... urls) {
        boolean downloading = false;
        for (String url : urls) {
            if (tasks.containsKey(url)) {
                downloading = tasks.get(url).isDownloading();
            }
        }
        if(downloading)
           return true;
        else
           return false;
    }

    /**
     * Returns true exactly when url is a key; with an empty map the loop never runs and the result
     * is false.
     */
    public boolean isDown(String url) {
        boolean bool = false;
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.containsKey(url))
                bool = true;
        }
        return bool;
    }
    
    public void cancel(String... urls) {
        for (String url : urls) {
            if (tasks.containsKey(url)) {
                tasks.get(url).cancel();
            }
        }
    }
}
