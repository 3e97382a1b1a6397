/*
 * Runs every submitted task on one static pool shared by the process and sized from the processor
 * count; with 4 cores that is 5 core threads and at most 9, extra ones released after 500 ms idle.
 */
package app.async;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理类
 */
public class ThreadPoolManager {

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();// cpu核数
    private static final int corePoolSize = cpuCount + 1;// 核心池大小
    private static final int maxPoolSize = cpuCount * 2 + 1;// 最大线程数
    // 线程等待队列，缓冲队列
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(64);

    /**
     * Threads beyond the core count start only once 64 tasks wait; when the queue is full and all
     * threads are busy, the oldest queued task is dropped without error.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            corePoolSize, maxPoolSize, 500L, TimeUnit.MILLISECONDS, workQueue,
            new ThreadPoolExecutor.DiscardOldestPolicy());

    public static void execute(Runnable runnable) {
        // 打出cpu核数和队列数
        Log.d("ThreadPoolManager", cpuCount + "  Queue size = " + workQueue.size());
        try {
            if (!executor.isShutdown()) { // 没关闭
                executor.execute(runnable);
            }
        } catch (RejectedExecutionException e) {
            Log.e("ThreadPoolManager", e.toString());
        }
    }
}
