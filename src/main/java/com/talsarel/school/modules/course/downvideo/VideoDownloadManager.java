/*
 * Keeps one download task per video URL in a map and forwards start, pause and cancel calls to the
 * task registered under each given URL. URLs that were never added are ignored. add fills in a
 * default directory under external storage and a name taken from the URL's last path segment. It
 * then stores a new DownloadTask without starting it, and download starts it later. One instance
 * is shared through getInstance.
 */
package com.talsarel.school.modules.course.downvideo;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoDownloadManager {

    private static final String TAG = "DownloadManager";
    private static volatile VideoDownloadManager instance;
    // 存放各个下载器
    private Map<String, DownloadTask> tasks = new HashMap<>();

    /**
     * Filled lazily by getDefaultDir and reused afterwards.
     */
    private String saveDir;// 保存文件夹路径

    /**
     * 从网络上开始下载资源
     *
     * @param urls 要下载的url
     */
    public void download(String... urls) {
        for (String url : urls) {
            if (tasks.containsKey(url)) {
                // start returns at once if that task is already downloading.
                tasks.get(url).start();
            }
        }
    }

    /**
     * 通过URL获取该资源的文件名
     *
     * @param url
     * @return
     */
    public String getFileName(String url) {
        // 获取文件名
        int start = url.lastIndexOf("/") + 1;
        return url.substring(start);
    }

    /**
     * 暂停下载
     *
     * @param urls 要暂停的url
     */
    public void pause(String... urls) {
        for (String url : urls) {
            if (tasks.containsKey(url)) {
                tasks.get(url).pause();
            }
        }
    }

    /**
     * 取消下载
     *
     * @param urls 要取消的url
     */
    public void cancel(String... urls) {
        for (String url : urls) {
            if (tasks.containsKey(url)) {
                tasks.get(url).cancel();
            }
        }
    }

    /**
     * 添加一个下载任务
     *
     * @param videoUrl        下载任务的地址
     * @param videoName       本地文件名，为null时将截取url中的文件名
     * @param videoId
     * @param downloadListner 监听类，可以为null
     */
    public void add(Context context, String videoUrl, String videoName, String videoId

            , DownloadListener2 downloadListner) {

        // Passes a null filePath, so the default directory is used.
        add(videoUrl, null, videoName, videoId, downloadListner, context);
    }

    /**
     * 添加一个下载任务
     *
     * @param videoUrl        下载任务的地址
     * @param downloadListner 监听类，可以为null
     */
    public void add(String videoUrl, String filePath, DownloadListener2 downloadListner) {
        // Name, id and context stay null; the name then comes from the URL.
        add(videoUrl, filePath, null, null, downloadListner, null);
    }

    /**
     * 添加一个下载任务，但不开始下载
     *
     * @param videoUrl        下载地址
     * @param filePath        文件保存路径地址
     * @param videoName       本地文件名，为null时将截取url中的文件名
     * @param videoId
     * @param downloadListner 监听器
     */
    public void add(String videoUrl, String filePath, String videoName, String videoId, DownloadListener2 downloadListner, Context context) {
        if (TextUtils.isEmpty(filePath)) {
            filePath = getDefaultDir();
        }
        if (TextUtils.isEmpty(videoName)) {
            videoName = getFileName(videoUrl);
        }
        // The task is only created here; nothing is fetched until download is called for this URL.
        tasks.put(videoUrl, new DownloadTask(new DownloadInfo(videoUrl, filePath, videoName, videoId), downloadListner, context));
    }

    public void addDownloadListner(String videoUrl, DownloadListener2 downloadListner) {
        if (tasks.containsKey(videoUrl)) {
            tasks.get(videoUrl).setDownloadListner(downloadListner);
        }
    }


    /**
     * 获取默认的存放文件的路劲
     *
     * @return
     */
    private String getDefaultDir() {
        // Computed on the first call and cached in saveDir.
        if (TextUtils.isEmpty(saveDir)) {
            saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "GaoJiao/Download" + File.separator;
        }
        return saveDir;
    }

    public static VideoDownloadManager getInstance() {
        if (instance == null) {

            synchronized (VideoDownloadManager.class) {
                if (instance == null) {
                    instance = new VideoDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 根据url判断该任务是否正在下载
     *
     * @param urls
     * @return
     */
    public boolean isDownloading(String... urls) {
        // When several URLs are given, each registered one overwrites the flag, so the result
        // reflects only the last registered URL in the list.
        boolean falg = false;
        for (String url : urls) {
            if (tasks.containsKey(url)) {
                falg = tasks.get(url).isDownloading();
            }
        }
        return falg;
    }

    /**
     * 根据URL判断该任务是否已经添加
     *
     * @param url
     * @return
     */
    public boolean isDown(String url) {
        boolean flag = false;
        // The result equals tasks.containsKey(url); an empty map skips the loop and returns false.
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.containsKey(url)) {
                flag = true;
            }
        }
        return flag;
    }
}
