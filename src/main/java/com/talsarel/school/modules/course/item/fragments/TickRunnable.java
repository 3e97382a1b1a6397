/*
 * Runs on the main thread once per CountdownTask firing: adds 1000 ms to the task's clock, formats
 * it, and writes the result to the fragment's startTime and its adapter.
 */
package com.talsarel.school.modules.course.item.fragments;

class TickRunnable implements Runnable {
    final CountdownTask task;

    TickRunnable(CountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        this.task.elapsedMillis = this.task.elapsedMillis + 1000;
        // 将格式化得到的时间字符串更新到ui上
        this.task.fragment.startTime = this.task.dateFormat.format(this.task.elapsedMillis);
        this.task.fragment.adapter.setData(this.task.dateFormat.format(this.task.elapsedMillis), this.task.fragment.items);
    }
}
