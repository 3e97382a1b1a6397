/*
 * Passes a finished BackgroundTask's result from msg.obj to that task's listener with its
 * requestId, on the given looper; a null listener drops it.
 */
package app.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class TaskResultHandler extends Handler {
    final BackgroundTask task;

    TaskResultHandler(BackgroundTask task, Looper looper) {
        super(looper);
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        if (task.listener != null) {
            task.listener.onResultDate(msg.obj, task.requestId);
        }
    }
}
