/*
 * Holds a clock seeded from a server time string parsed as yyyy-MM-dd HH:mm:ss into epoch
 * milliseconds (a string that does not match makes the constructor throw ParseException), and on
 * each timer run posts a TickRunnable to the main thread, which advances that shared value and
 * shows it.
 */
package com.talsarel.school.modules.course.item.fragments;

import com.talsarel.school.modules.base.mainthread.MainThreadHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimerTask;

class CountdownTask extends TimerTask {

    /** 毫秒数 */
    long elapsedMillis;
    final String startTime;
    /** 日期的格式化处理对象 */
    SimpleDateFormat dateFormat;

    final NoMakeTestFragment fragment;

    CountdownTask(NoMakeTestFragment fragment, String sysTime) throws ParseException {
        this.fragment = fragment;
        this.startTime = sysTime;
        // 构造Formatter对象
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // 将系统时间初始化
        this.elapsedMillis = dateFormat.parse(sysTime).getTime();
    }

    @Override
    /* 覆盖run函数,在计时器每进行一次调度时
     * 在主线程刷新时间
     * */
    public void run() {

        MainThreadHandler.getHandlerPostUI(new TickRunnable(this));
    }
}
