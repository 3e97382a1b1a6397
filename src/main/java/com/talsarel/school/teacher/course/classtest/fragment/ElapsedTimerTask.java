/*
 * TimerTask that holds the clock parsed from the server's time string. Each Timer tick hands the
 * work to the main thread through a TickRunnable. Parsing in the constructor makes a malformed
 * time fail before anything is scheduled.
 */
package com.talsarel.school.teacher.course.classtest.fragment;

import com.talsarel.school.modules.base.mainthread.MainThreadHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimerTask;

class ElapsedTimerTask extends TimerTask {
    SimpleDateFormat dateFormat;
    /**
     * Epoch milliseconds of the time currently shown; TickRunnable adds 1000 to it on each tick.
     */
    long elapsedMillis;
    final String startTime;
    final AlreadyTextFragment fragment;

    ElapsedTimerTask(AlreadyTextFragment fragment, String startTime) throws ParseException {
        this.fragment = fragment;
        this.startTime = startTime;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.elapsedMillis = this.dateFormat.parse(startTime).getTime();
    }

    @Override
    public void run() {
        // run executes on the Timer's background thread, so the update is posted rather than done
        // here.
        MainThreadHandler.getHandlerPostUI(new TickRunnable(this));
    }
}
