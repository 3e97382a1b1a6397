/*
 * Runs on the main thread once per second, posted by ElapsedTimerTask. It advances the shared
 * clock by 1000 ms, formats it into the fragment's currentTime and pushes that time, with the
 * fragment's current exam record, to the adapter.
 */
package com.talsarel.school.teacher.course.classtest.fragment;

import com.talsarel.school.teacher.home.test.adapter.ExamDetailAdapter;

class TickRunnable implements Runnable {
    final ElapsedTimerTask timerTask;

    TickRunnable(ElapsedTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        ElapsedTimerTask elapsedTimerTask = this.timerTask;
        elapsedTimerTask.elapsedMillis += 1000;
        // A clock parsed from a time ending in 12:00:59 reads 12:01:00 after one tick, because
        // format turns the millisecond count back into "yyyy-MM-dd HH:mm:ss".
        this.timerTask.fragment.currentTime = this.timerTask.dateFormat.format(Long.valueOf(this.timerTask.elapsedMillis));
        ExamDetailAdapter examDetailAdapter = this.timerTask.fragment.adapter;
        elapsedTimerTask = this.timerTask;
        // The fragment's examRecord is read fresh on each tick, so a record replaced by a later
        // response is shown from the next second on.
        examDetailAdapter.setData(elapsedTimerTask.dateFormat.format(Long.valueOf(elapsedTimerTask.elapsedMillis)), this.timerTask.fragment.examRecord);
    }
}
