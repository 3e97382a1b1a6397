/*
 * Builds fixed-size thread pools whose threads get a chosen priority and names of the form
 * apk-down-pool-N-thread-M. createExecutor picks the queue type and hands the pool a
 * PoolThreadFactory. That factory numbers its pools through a counter shared by every factory, and
 * numbers threads per factory.
 */
package com.talsarel.school.modules.classroom.live.downloader;

import androidx.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class ExecutorFactory {

    /**
     * Core and maximum size are both threadCount, so the pool never grows past it. LIFO selects a
     * LinkedBlockingDeque and FIFO a LinkedBlockingQueue; both have no capacity bound, so extra
     * tasks wait instead of being rejected while the pool runs.
     */
    static ExecutorService createExecutor(int threadCount, int threadPriority,
                                   QueueProcessingType tasksProcessingType) {
        boolean lifo = tasksProcessingType == QueueProcessingType.LIFO;
        BlockingQueue<Runnable> taskQueue =
                lifo ? new LinkedBlockingDeque<Runnable>() : new LinkedBlockingQueue<Runnable>();
        return new ThreadPoolExecutor(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS, taskQueue,
                createThreadFactory(threadPriority, "apk-down-pool-"));
    }

    private static ThreadFactory createThreadFactory(int threadPriority, String threadNamePrefix) {
        return new PoolThreadFactory(threadPriority, threadNamePrefix);
    }

    public enum QueueProcessingType {
        FIFO, LIFO
    }

    private static class PoolThreadFactory implements ThreadFactory {
        /**
         * Static, so each new factory, and so each createExecutor call, takes the next N.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final int threadPriority;

        PoolThreadFactory(int threadPriority, String threadNamePrefix) {
            this.threadPriority = threadPriority;
            group = Thread.currentThread().getThreadGroup();
            namePrefix = threadNamePrefix + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            // A stack size of 0 leaves the thread at the platform default.
            Thread t =
                    new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            // Threads inherit the daemon flag from their creator, so it is cleared to keep the
            // pool's threads non-daemon.
            if (t.isDaemon()) t.setDaemon(false);
            // Thread.setPriority accepts 1 to 10 and throws IllegalArgumentException outside that
            // range; Downloader passes 10, the maximum.
            t.setPriority(threadPriority);
            return t;
        }
    }
}
