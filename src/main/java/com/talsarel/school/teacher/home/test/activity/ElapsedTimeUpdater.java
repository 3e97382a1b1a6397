/*
 * Runs one clock tick: it adds a second to the task's milliseconds, stores the formatted time in
 * the activity and passes the same string to its adapter.
 */
package com.talsarel.school.teacher.home.test.activity;

import com.talsarel.school.teacher.home.test.adapter.ExamDetailAdapter;

class ElapsedTimeUpdater implements Runnable {
    final ElapsedTimeTask task;

    ElapsedTimeUpdater(ElapsedTimeTask task) {
        this.task = task;
    }

    public void run() {
        // After three ticks the value is the parsed server time plus 3000 ms, formatted back into
        // the same pattern.
        task.elapsedMillis += 1000;
        task.activity.timeNow = task.format.format(task.elapsedMillis);
        ExamDetailAdapter adapter = task.activity.adapter;
        adapter.setData(task.format.format(task.elapsedMillis), task.activity.examRecordData);
    }
}
