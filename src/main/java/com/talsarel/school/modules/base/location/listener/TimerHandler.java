/*
 * Repeating timer built on a Handler. startTimer sends a message with the given what code. Each
 * time handleMessage sees that code, it schedules the next message delayMillis later and then runs
 * the callback, until stopTimer removes the pending message.
 */
package com.talsarel.school.modules.base.location.listener;

import android.os.Handler;
import android.os.Message;

/**
 * 定时器
 */
public class TimerHandler extends Handler {

    public interface TimerCallBack {
        void timerCallBack();
    }

    private final int delayMillis;
    private final TimerCallBack callback;
    private final int what;

    public TimerHandler(int what, int delayMillis,
                     TimerCallBack callback) {
        this.delayMillis = delayMillis;
        this.callback = callback;
        this.what = what;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(msg.what == what){
            // Rescheduling comes before the callback, so a stopTimer call made inside the callback
            // still cancels the next tick.
            sendMessageDelayed(obtainMessage(what), delayMillis);

            if(callback!=null){
                callback.timerCallBack();
            }
        }
    }

    /**
     * 启动
     */
    public void startTimer(){
        sendMessage(obtainMessage(what));
    }

    /**
     * 停止
     */
    public void stopTimer(){
        removeMessages(what);
    }
}
