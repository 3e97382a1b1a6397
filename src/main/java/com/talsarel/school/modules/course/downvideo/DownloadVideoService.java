/*
 * Bound service that exposes the shared DownloadManager singleton and a counter to clients.
 * Clients get the service object through LocalBinder.getService and call its methods directly in
 * the same process.
 */
package com.talsarel.school.modules.course.downvideo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 文件下载服务
 */

public class DownloadVideoService extends Service {

    /**
     * The same singleton that DownloadManager.getInstance returns elsewhere, so tasks added here
     * are visible to all callers.
     */
    public DownloadManager downloader = DownloadManager.getInstance();

    /**
     * A plain int that callers change through addDownloadNumber and removeDownloadNumber; it has
     * no lower bound and can go negative.
     */
    public int downloadCount = 0;

    public DownloadVideoService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is made on each bind, but every binder returns this same service instance.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void DownVideo(Context context, String videoUrl,
                          String videoName,
                          String videoId){
        // Only registers the task with no listener; nothing starts until downloader.download is
        // called with this URL.
        downloader.add(context, videoUrl, videoName, videoId, null);

    }

    public void addDownloadNumber(){
        downloadCount++;
    }

    public void removeDownloadNumber(){
        downloadCount--;
    }

    public class LocalBinder extends Binder {
        public DownloadVideoService getService() {
            return DownloadVideoService.this;
        }
    }
}
