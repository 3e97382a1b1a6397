package com.talsarel.school.task;

import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Single-use task: doInBackground runs on a pool thread and callbacks come back through one
 * shared handler. Status moves from PENDING to RUNNING in execute, and to FINISHED only after
 * onPostExecute.
 */
public abstract class CustomAsyncTask<Params, Progress, Result> {

    private static final String LOG_TAG = "AsyncTask";

    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static final int KEEP_ALIVE_SECONDS = 10;

    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;
    private static final int MESSAGE_POST_CANCEL = 0x3;

    /**
     * The queue is unbounded, and the executor only adds threads beyond the core size when the
     * queue is full. So at most CORE_POOL_SIZE (5) tasks run at once and the rest wait in order.
     */
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE =
            new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE);

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        // This counter is shared by every task subclass, so thread names run "AsyncTask #1", "#2",
        // and so on across the process.
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "AsyncTask #" + threadNumber.getAndIncrement());
        }
    };

    private static final ThreadPoolExecutor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
            POOL_WORK_QUEUE, THREAD_FACTORY);

    /**
     * A Handler built without a Looper binds to the Looper of the thread that initializes this
     * class. Progress, result and cancel callbacks all run on that thread.
     */
    private static final InternalHandler INTERNAL_HANDLER = new InternalHandler();

    private final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
        @Override
        public Result call() throws Exception {
            // Lowers the priority so pool work does not compete with the UI thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            return doInBackground(params);
        }
    };

    /**
     * done() runs on the pool thread when the future completes, fails or is cancelled. Apart from
     * the exception paths below, it turns the outcome into exactly one handler message.
     */
    private final FutureTask<Result> future = new FutureTask<Result>(worker) {
        @Override
        protected void done() {
            Message message;
            Result result = null;
            try {
                result = get();
            } catch (InterruptedException e) {
                Log.w(LOG_TAG, e);
            } catch (ExecutionException e) {
                throw new RuntimeException("An error occured while executing "
                        + "doInBackground()", e.getCause());
            } catch (CancellationException e) {
                message = INTERNAL_HANDLER.obtainMessage(MESSAGE_POST_CANCEL,
                        new TaskMessage<Result>(CustomAsyncTask.this, (Result[]) null));
                message.sendToTarget();
                return;
            } catch (Throwable t) {
                throw new RuntimeException("An error occured while executing "
                        + "doInBackground()", t);
            }
            message = INTERNAL_HANDLER.obtainMessage(MESSAGE_POST_RESULT,
                    new TaskMessage<Result>(CustomAsyncTask.this, result));
            message.sendToTarget();
        }
    };

    /**
     * volatile because execute writes it on the calling thread while getStatus may read it from
     * others.
     */
    private volatile Status status = Status.PENDING;

    /**
     * Indicates the current status of the task. Each status will be set only once
     * during the lifetime of a task.
     */
    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that {@link com.talsarel.school.task.CustomAsyncTask#onPostExecute} has finished.
         */
        FINISHED,
    }

    /**
     * Runs on the handler thread. Status becomes FINISHED only after onPostExecute returns, so
     * getStatus reports RUNNING inside that callback.
     */
    private void finish(Result result) {
        if (isCancelled()) result = null;
        onPostExecute(result);
        status = Status.FINISHED;
    }

    /**
     * 后台执行::比较费时的操作都可以放在这里面
     * 如:U联网络的请求,或者大量的运算.
     * 注意:这里不能直接操作UI
     */
    protected abstract Result doInBackground(Params... params);

    /**
     * UI事件前事件:运行在UIThread
     * 这里面做UI相关的初始化工作,
     *
     */
    protected void onPreExecute() {
    }

    /**
     * 后台执行结束后在UI线程调用; 任务已取消时 result 为 null
     */
    protected void onPostExecute(Result result) {
    }

    /**
     * Runs on the UI thread after {@link #publishProgress} is invoked.
     * The specified values are the values passed to {@link #publishProgress}.
     *
     * @param values The values indicating progress.
     */
    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * <p>Runs on the UI thread after {@link #cancel(boolean)} has cancelled
     * the task.</p>
     */
    protected void onCancelled() {
    }

    /**
     * Returns <tt>true</tt> if this task was cancelled before it completed
     * normally.
     *
     * @return <tt>true</tt> if task was cancelled before it completed
     *
     * @see #cancel(boolean)
     */
    public final boolean isCancelled() {
        return future.isCancelled();
    }

    /**
     *
     * Attempts to cancel execution of this task.  This attempt will
     * fail if the task has already completed, already been cancelled,
     * or could not be cancelled for some other reason. If successful,
     * and this task has not started when <tt>cancel</tt> is called,
     * this task should never run.  If the task has already started,
     * then the <tt>mayInterruptIfRunning</tt> parameter determines
     * whether the thread executing this task should be interrupted in
     * an attempt to stop the task.
     *
     * <p>A successful cancellation results in {@link #onCancelled()} being
     * invoked on the UI thread.
     *
     * <p>After invoking this method, you should check for its return value to determine
     * whether the task has been cancelled before it completed normally.</p>
     *
     * @param mayInterruptIfRunning <tt>true</tt> if the thread executing this
     *                              task should be interrupted; otherwise, in-progress tasks are allowed
     *                              to complete.
     * @return <tt>false</tt> if the task could not be cancelled,
     * typically because it has already completed normally;
     * <tt>true</tt> otherwise
     *
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    /**
     * Waits if necessary for the computation to complete, and then
     * retrieves its result.
     *
     * @return The computed result.
     *
     * @throws java.util.concurrent.CancellationException if the computation was cancelled.
     * @throws ExecutionException   if the computation threw an
     *                              exception.
     * @throws InterruptedException if the current thread was interrupted
     *                              while waiting.
     */
    public final Result get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    /**
     * Waits if necessary for at most the given time for the computation
     * to complete, and then retrieves its result.
     *
     * @param timeout the maximum time to wait.
     * @param unit the time unit of the timeout argument.
     * @return The computed result.
     *
     * @throws CancellationException if the computation was cancelled.
     * @throws ExecutionException   if the computation threw an
     *                              exception.
     * @throws InterruptedException if the current thread was interrupted
     *                              while waiting.
     * @throws TimeoutException     if the wait timed out.
     */
    public final Result get(long timeout, TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }


    /**
     * Executes the task with the specified parameters on a shared pool of
     * threads. The task returns itself (this) so that the caller can keep
     * a reference to it.
     *
     * <p>This method must be invoked on the UI thread.
     *
     * @param params The parameters of the task.
     *
     * @return This instance of CustomAsyncTask.
     *
     * @throws IllegalStateException If {@link #getStatus()} returns either
     * {@link Status#RUNNING} or {@link Status#FINISHED}.
     */
    public final CustomAsyncTask<Params, Progress, Result> execute(Params... params) {
        // Only a PENDING task may start; any other status throws, so a task object cannot be run
        // twice.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }
        // Set before onPreExecute, so a second execute from inside onPreExecute already throws.
        status = Status.RUNNING;
        onPreExecute();
        // Stored before submission; handing the future to the executor makes these params visible
        // to the pool thread.
        worker.params = params;
        THREAD_POOL_EXECUTOR.execute(future);
        return this;
    }

    /**
     * Returns the current status of this task.
     *
     * @return The current status.
     */
    public final Status getStatus() {
        return status;
    }

    /**
     * This method can be invoked from {@link #doInBackground} to
     * publish updates on the UI thread while the background computation is
     * still running. Each call to this method will trigger the execution of
     * {@link #onProgressUpdate} on the UI thread.
     *
     * @param values The progress values to update the UI with.
     *
     * @see #onProgressUpdate
     * @see #doInBackground
     */
    protected final void publishProgress(Progress... values) {
        // Posts one message per call. Updates reach onProgressUpdate in posting order, possibly
        // after doInBackground has moved on.
        INTERNAL_HANDLER.obtainMessage(MESSAGE_POST_PROGRESS,
                new TaskMessage<Progress>(this, values)).sendToTarget();
    }

    private static class TaskMessage<Data> {

        final CustomAsyncTask task;
        final Data[] data;

        /**
         * Passing (Result[]) null gives a null data array; only cancel messages do this, and that
         * case never reads data.
         */
        TaskMessage(CustomAsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    private static class InternalHandler extends Handler {
        @Override
        @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
        public void handleMessage(Message msg) {
            TaskMessage message = (TaskMessage) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // There is only one result
                    message.task.finish(message.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    message.task.onProgressUpdate(message.data);
                    break;
                case MESSAGE_POST_CANCEL:
                    message.task.onCancelled();
                    break;
            }
        }
    }

    /**
     * params is filled by execute before the callable is submitted and is read only by call().
     */
    private static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }
}
