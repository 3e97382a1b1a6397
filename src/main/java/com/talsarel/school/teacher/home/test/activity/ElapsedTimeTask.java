/*
 * Holds the clock's state: the server time string, parsed with the "yyyy-MM-dd HH:mm:ss" pattern
 * into epoch milliseconds, plus the formatter and the activity. On each Timer tick it posts a new
 * ElapsedTimeUpdater through MainThreadHandler, which advances and shows that value.
 */
package com.talsarel.school.teacher.home.test.activity;

import com.talsarel.school.modules.base.mainthread.MainThreadHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;

class ElapsedTimeTask extends TimerTask {
    long elapsedMillis;
    SimpleDateFormat format;
    final ClassroomDetailsActivity activity;
    final String timeNow;

    ElapsedTimeTask(ClassroomDetailsActivity activity, String timeNow) throws ParseException {
        super();
        this.activity = activity;
        this.timeNow = timeNow;
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = format.parse(timeNow);
        elapsedMillis = date.getTime();
    }


    @Override
    public void run() {
        MainThreadHandler.getHandlerPostUI(new ElapsedTimeUpdater(this));
    }
}
