/*
 * Downloads one video to local storage and reports its state to a listener on the handler's
 * thread. start first sends a plain request to learn the content length, stores it in the
 * database, pre-sizes the target file, then splits the bytes into threadCount ranges for
 * downloadRange. Each range streams into the shared target file and saves its absolute write
 * position in a cache file, so a later start can resume with a Range request. The network
 * callbacks post MSG_* codes, and handleMessage turns them into listener calls, database status
 * updates and flag resets. pause and cancel only set volatile flags, which the read loop checks
 * between chunks.
 */
package com.talsarel.school.modules.course.downvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.course.downvideo.database.DownVideoDbHelper;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Extends Handler so OkHttp worker threads can post messages, and handleMessage runs them on the
 * looper of the thread that created the task.
 */
public class DownloadTask extends Handler {

    private static final String TAG = "DownloadTask";

    /**
     * Message codes posted by the network callbacks; handleMessage switches on them.
     */
    private static final int MSG_PROGRESS = 0x01;
    private static final int MSG_FINISHED = 0x02;
    private static final int MSG_PAUSE = 0x03;
    private static final int MSG_FAIL = 0x04;

    private DownloadInfo info;
    private DownloadListener2 listener;
    /**
     * Number of ranges the file is split into. With 1, the single range covers bytes 0 to fileSize
     * - 1, and isRepeated never reports a repeat because any count modulo 1 is 0.
     */
    private final int threadCount = 1;//下载线程数

    private long fileSize;
    /**
     * Set in start and cleared by reset. It makes start return early while a transfer is in
     * flight, and it tells cancel whether a read loop will see the cancel flag.
     */
    private volatile boolean downloading = false;
    /**
     * Bytes each range has written, counted from that range's start. The read loop writes these
     * values; handleMessage sums them for progress and pause reports.
     */
    private long[] threadProgress;
    private HttpDownloader downloader;
    private Context context;
    /**
     * Time of the last MSG_PROGRESS post; the read loop posts at most once per second.
     */
    private long lastUpdateTime;


    DownloadTask(DownloadInfo info, DownloadListener2 listener, Context context) {
        this.info = info;
        this.listener = listener;
        // Both arrays are sized by threadCount and indexed by the threadId passed to
        // downloadRange.
        this.threadProgress = new long[threadCount];
        this.threadCacheFiles = new File[threadCount];
        downloader = HttpDownloader.getInstance();
        this.context = context;
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Passing null silences progress messages, but finish, pause and fail messages still update
     * flags and the database.
     */
    public void setDownloadListner(DownloadListener2 listener) {
        this.listener = listener;
    }

    private volatile boolean paused;// 标记是否暂停
    private volatile boolean cancelled;// 标记是否取消

    /**
     * One counter per terminal message kind, so isRepeated lets one message through per
     * threadCount arrivals.
     */
    private AtomicInteger failCount = new AtomicInteger(0);
    private AtomicInteger pauseCount = new AtomicInteger(0);
    private AtomicInteger finishCount = new AtomicInteger(0);

    /**
     * Total reported by the previous progress message, used to compute the byte delta since the
     * last report.
     */
    private long lastProgress = 0L;

    // 接收子线程传过来的数据处理进度条的显示
    @Override
    public void handleMessage(Message msg) {
        // With no listener (我的下载 not open), progress messages are dropped; the other branches
        // still update the task state and skip only the listener call.
        if (listener == null && msg.what == MSG_PROGRESS) return;
        long progress = 0;
        switch (msg.what) {

            case MSG_PROGRESS:// 进行中
                // Sums every range's bytes. For example, 2,500,000 written of a 10,000,000-byte
                // file gives a ratio of 0.25, and if lastProgress was 2,000,000 the delta is
                // 500,000.
                for (long progressItem : threadProgress) {
                    progress += progressItem;
                }
                listener.onProgress(progress * 1.0f / fileSize, progress - lastProgress, progress);
                lastProgress = progress;
                break;

            case MSG_FINISHED:// 完成
                // 防止接收重复的完成标志
                if (isRepeated(finishCount)) {
                    break;
                }
                tempFile.renameTo(new File(info.getFilePath(), info.getVideoName() + ".mp4"));
                reset();
                //修改下载状态：0-已下载，1-正在下载，3-暂停
                DownVideoDbHelper.getInstance(context).updateVideoInfoDownloading(info.getVideoId(), "0");
                ((SchoolApplication) context.getApplicationContext()).mService.removeDownloadNumber();
                if (listener != null) listener.onFinished();
                break;

            case MSG_PAUSE:// 暂停
                // The total is taken before the repeat check, so onPause receives the bytes
                // written so far; these stay on disk with the cache file for resuming.
                for (long item : threadProgress) {
                    progress += item;
                }
                if (isRepeated(pauseCount)) {
                    break;
                }
                reset();
                if (listener != null) listener.onPause(progress);
                break;

            case MSG_FAIL://失败
                if (isRepeated(failCount)) {
                    break;
                }
                reset();
                // A fresh array zeroes the per-range totals, so the next progress sum leaves out
                // bytes from the failed attempt.
                threadProgress = new long[threadCount];
                if (listener != null) listener.onFail();
                break;
        }

    }

    /**
     * Synchronized together with the downloading check, so two concurrent calls cannot both send
     * the length request.
     */
    public synchronized void start() {

        try {
            Log.e(TAG, "start: " + downloading + "\t" + info.getVideoUrl());
            if (downloading) {
                return;
            }
            downloading = true;
            // The request runs asynchronously, and both callbacks below run on an OkHttp worker
            // thread, not the handler's thread.
            downloader.getContentLength(info.getVideoUrl(), new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "start:Exception " + e.getMessage() + "\n" + info.getVideoUrl());
                    ((SchoolApplication) context.getApplicationContext()).mService.removeDownloadNumber();
                    // A failure marks the row with status 3 and posts MSG_FAIL, whose handler
                    // resets the flags again and calls onFail.
                    DownVideoDbHelper.getInstance(context).updateVideoInfoDownloading(info.getVideoId(), "3");
                    sendEmptyMessage(MSG_FAIL);
                    reset();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.e(TAG, "start: " + response.code() + "\t isDownloading:" + downloading + "\t" + info.getVideoUrl());
                    // Only 200 is accepted here. Any other code releases the body, records the
                    // failure and tells the listener.
                    if (response.code() != 200) {
                        closeQuietly(response.body());
                        ((SchoolApplication) context.getApplicationContext()).mService.removeDownloadNumber();
                        DownVideoDbHelper.getInstance(context).updateVideoInfoDownloading(info.getVideoId(), "3");
                        sendEmptyMessage(MSG_FAIL);
                        reset();
                        return;
                    }
                    // OkHttp reports -1 when the length is unknown. Such a length cannot pre-size
                    // the file or be split into ranges, so it is handled like an error.
                    fileSize = response.body().contentLength();
                    if (fileSize < 0) {
                        closeQuietly(response.body());
                        ((SchoolApplication) context.getApplicationContext()).mService.removeDownloadNumber();
                        DownVideoDbHelper.getInstance(context).updateVideoInfoDownloading(info.getVideoId(), "3");
                        sendEmptyMessage(MSG_FAIL);
                        reset();
                        return;
                    }
                    // The size is stored before any bytes are written, so the database keeps it
                    // even if the transfer later fails.
                    DownVideoDbHelper.getInstance(context).updateVideoInfoFileSize(info.getVideoId(), fileSize);

                    // Only the length was needed; closing releases the connection without reading
                    // the body.
                    closeQuietly(response.body());

                    String path = info.getFilePath();

                    // 创建空文件用于占位
                    tempFile = new File(path, info.getVideoName() + ".mp4");

                    if (!tempFile.getParentFile().exists()) {
                        // 如果没有该路径，自动创建
                        tempFile.getParentFile().mkdirs();
                    }

                    // Pre-sizing lets each range seek to its own offset in the shared file. An
                    // existing file is truncated or extended to exactly fileSize.
                    RandomAccessFile randomAccessFile = new RandomAccessFile(tempFile, "rw");
                    // 系统会分配fileSize大小的空间
                    randomAccessFile.setLength(fileSize);
                    closeQuietly(randomAccessFile);
                    // 获取线程任务的大小
                    long range = fileSize / threadCount;

                    for (int i = 0; i < threadCount; i++) {
                        long start = i * range;
                        long end = (i + 1) * range - 1;
                        if (i == threadCount - 1) {
                            end = fileSize - 1;
                        }
                        downloadRange(start, end, i);
                    }
                }
            });
        } catch (Exception e) {
            ((SchoolApplication) context.getApplicationContext()).mService.removeDownloadNumber();
            DownVideoDbHelper.getInstance(context).updateVideoInfoDownloading(info.getVideoId(), "3");
            sendEmptyMessage(MSG_FAIL);
            e.printStackTrace();
            reset();
        }

    }

    // 下载的目标文件
    private File tempFile;
    private File[] threadCacheFiles;// 缓存文件，用于存储每个线程下载的位置

    /**
     * 下载每个线程分得的任务
     *
     * @param start  线程下载的起点
     * @param end    线程下载的终点
     * @param threadId 下载的线程id
     * @throws IOException
     */
    private void downloadRange(long start, long end, int threadId) throws IOException {

        // The cache file sits next to the video and holds, as decimal text, the absolute byte
        // position this range has reached.
        File cacheFile = new File(info.getFilePath(), "thread" + threadId + "_" + info.getVideoName() + ".cache");
        threadCacheFiles[threadId] = cacheFile;

        // rw and rwd modes create the file if it is absent, so the exists check below sees it. rwd
        // also writes each content update synchronously to storage, so each saved position is
        // flushed at once.
        RandomAccessFile cacheAccessFile = new RandomAccessFile(cacheFile, "rwd");

        long tempStart = start;
        if (cacheFile.exists()) {

            // 读取线程分得的任务的起始位置
            String firstLine = cacheAccessFile.readLine();
            try {
                tempStart = Long.parseLong(firstLine);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Captured as final for use inside the anonymous callback.
        final long resumeFrom = tempStart;

        downloader.downloadFileByRange(info.getVideoUrl(), tempStart, end, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network error on the range request clears downloading here, and the MSG_FAIL
                // handler resets the other flags and notifies the listener.
                closeQuietly(cacheAccessFile);
                downloading = false;
                sendEmptyMessage(MSG_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e(TAG, "download: " + response.code() + "\t isDownloading:" + downloading + "\t" + info.getVideoUrl());
                // 206 means the server honoured the Range header, and 200 means it sent the whole
                // file from byte 0. Any other code only closes the cache and resets flags; no
                // message is posted.
                if (response.code() != 200 && response.code() != 206) {
                    closeQuietly(cacheAccessFile);
                    reset();
                    return;
                }

                InputStream is = response.body().byteStream();
                RandomAccessFile tempAccessFile = new RandomAccessFile(tempFile, "rw");
                // Writes start at resumeFrom only when the server honoured the range; a 200 body
                // is written from the beginning of the file.
                long writeFrom = response.code() == 206 ? resumeFrom : 0;
                tempAccessFile.seek(writeFrom);
                // A full body restarts the count, so the old, longer offset text is dropped.
                if (writeFrom == 0) cacheAccessFile.setLength(0);
                long offset = 0;
                int len;
                // 4096-byte read buffer.
                byte[] buffer = new byte[1024 << 2];
                // 读取流
                while ((len = is.read(buffer)) > 0) {
                    // The flags are checked after each read and before the write, so the chunk
                    // just read is not written once pause or cancel is seen.
                    if (cancelled) {// 取消下载
                        closeQuietly(cacheAccessFile, tempAccessFile, is, response.body());
                        // Deleting the cache means a later start begins at the range start; cancel
                        // already deleted the target file.
                        deleteFiles(cacheFile);
                        sendEmptyMessage(MSG_FAIL);
                        return;
                    }
                    if (paused) {
                        // The cache file is kept, so the next start reads the saved position and
                        // requests only the remaining bytes.
                        closeQuietly(cacheAccessFile, tempAccessFile, is, response.body());
                        sendEmptyMessage(MSG_PAUSE);
                        return;
                    }
                    // 将缓冲数据写入文件
                    tempAccessFile.write(buffer, 0, len);
                    offset += len;
                    // 用于记录当前进度
                    long currentProgress = writeFrom + offset;
                    cacheAccessFile.seek(0);
                    cacheAccessFile.write(("" + currentProgress).getBytes("UTF-8"));
                    // 将当前进度保存到数组中
                    threadProgress[threadId] = (currentProgress - start);

                    long currentTimeMillis = System.currentTimeMillis();
                    // lastUpdateTime is shared by all ranges, so together they post about one
                    // progress message per second.
                    if (currentTimeMillis - lastUpdateTime >= 1000) {
                        sendEmptyMessage(MSG_PROGRESS);
                        lastUpdateTime = currentTimeMillis;
                    }
                }
                // 下载完毕后，删除缓存
                closeQuietly(cacheAccessFile, tempAccessFile, is, response.body());
                // The cache is removed only after the whole body was read, so a finished range is
                // not resumed again.
                deleteFiles(cacheFile);
                sendEmptyMessage(MSG_FINISHED);
            }
        });
    }

    /**
     * 关闭IO流
     *
     * @param closeables 要关闭的流
     */
    private void closeQuietly(Closeable... closeables) {
        // The loop sits inside the try, so an IOException from one close stops the later entries
        // from being closed; the error is only printed.
        try {
            for (Closeable closeable : closeables) {
                if (closeable != null) {
                    closeable.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            for (int i = 0; i < closeables.length; i++) {
                closeables[i] = null;
            }
        }
    }

    /**
     * Deletion results are ignored, and null entries such as unfilled cache slots are skipped.
     */
    private void deleteFiles(File... files) {
        for (File file : files) {
            if (file != null) {
                file.delete();
            }
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        // The read loop sees this flag before its next write and posts MSG_PAUSE.
        paused = true;
    }

    /**
     * 停止下载
     */
    public void cancel() {
        // The target file is deleted immediately. While a transfer runs, the read loop removes its
        // own cache file when it sees the flag.
        cancelled = true;
        deleteFiles(tempFile);
        // With no transfer running, no loop will see cancelled, so the caches are removed, the
        // flags reset and the listener told here.
        if (!downloading && listener != null) {
            deleteFiles(threadCacheFiles);
            reset();
            listener.onFail();
        }
    }

    // 恢复标识数据
    private void reset() {
        paused = false;
        cancelled = false;
        downloading = false;
    }

    // 判断是否重复发送消息
    private boolean isRepeated(AtomicInteger counter) {
        // With threadCount n, only every nth call returns false. With 3 ranges, counts 1 and 2 are
        // repeats and count 3 passes; with the current value 1, every call returns false.
        return counter.incrementAndGet() % threadCount != 0;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public long getFileSize() {
        return fileSize;
    }
}
