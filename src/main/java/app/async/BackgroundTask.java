package app.async;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.listener.ResultListener;

/**
 * 后台线程(异步线程)
 */
public abstract class BackgroundTask implements Runnable {

    ResultListener listener;
    int requestId;
    private Handler handler;

    /**
     * @param listener  监听
     * @param requestId 异步线程的ID
     */
    public BackgroundTask(ResultListener listener, int requestId) {
        this.requestId = requestId;
        this.listener = listener;
        initHandler();
    }

    /**
     * Runs from the constructor. The pool work is posted to the main thread first, so for a task
     * built there computeResult() starts only after the subclass constructor has assigned its
     * fields.
     */
    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // Results are delivered on the main thread.
        Looper looper = Looper.getMainLooper();// 主线程中起
        handler = new TaskResultHandler(this, looper);
        handler.post(new Runnable() {
            @Override
            public void run() {
                ThreadPoolManager.execute(BackgroundTask.this);
            }
        });
    }

    @Override
    public void run() { //开子线程
        Message msg = new Message();
        msg.obj = computeResult();
        // 发送消息
        handler.sendMessage(msg);
    }

    /**
     * Runs on a pool thread. The returned object is passed to the listener on the main thread.
     */
    public abstract Object computeResult();  // 子线程

}
