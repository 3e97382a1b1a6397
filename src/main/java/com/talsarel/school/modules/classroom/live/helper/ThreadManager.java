/*
 * Keeps one process-wide pool of five worker threads. executor() returns the pool and builds a new
 * one first if it is missing or shut down, for example after onDestroy; every rebuilt pool reuses
 * the same work queue.
 */
package com.talsarel.school.modules.classroom.live.helper;

import androidx.annotation.NonNull;

import com.talsarel.school.modules.classroom.live.util.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadManager {

    private static final ThreadManager sInstance = new ThreadManager();
    private ThreadPoolExecutor pool = null;
    private BlockingQueue<Runnable> workQueue = new LinkedBlockingDeque<>();

    private ThreadManager() {
        init();
    }

    public static ExecutorService executor() {
        if (sInstance.pool == null || sInstance.pool.isShutdown()) sInstance.init();

        return sInstance.pool;
    }

    public static ThreadManager instance() {
        return sInstance;
    }

    public void init() {
        // Core and maximum sizes are both five and the queue is unbounded, so at most five threads
        // run and extra tasks wait. The five-minute keep-alive only affects threads above the core
        // size, and there are none.
        pool = new ThreadPoolExecutor(5,
                5,
                5L,
                TimeUnit.MINUTES,
                workQueue,
                new NamedThreadFactory(),
                new RejectHandler());
    }

    @Deprecated
    public void onDestroy() {
        // shutdownNow interrupts running tasks and empties the shared queue, so tasks still queued
        // are dropped rather than handed to the next pool.
        if (pool != null)
            pool.shutdownNow();
    }

    //拒绝时仅记录日志
    private class RejectHandler implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // With an unbounded queue, rejection comes from submitting to a pool that is already
            // shut down; such a task is logged and discarded.
            Logger.e("[ThreadManager] rejected execution: " + r);
        }

    }

    private class NamedThreadFactory implements ThreadFactory {

        private AtomicInteger counter = new AtomicInteger(0);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread thread = new Thread(r);

            // Names run jyd-live-1, jyd-live-2 and so on; each init makes a new factory, so a
            // rebuilt pool starts again at 1.
            String threadName = "jyd-live-" + counter.addAndGet(1);
            thread.setName(threadName);

            Logger.v("[ThreadManager] - " + threadName);

            return thread;
        }
    }
}
