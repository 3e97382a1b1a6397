/*
 * Refills the activity's courseTimes from a course-time response, creates the picker adapter when
 * the request asked for a refresh, and then shows the saved slots on the buttons.
 */
package com.talsarel.school.modules.classroom;

import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpResponse;

class CourseTimeUpdater implements Runnable{

    final CourseTimeListener listener;
    final BaseHttpResponse response;

    CourseTimeUpdater(CourseTimeListener listener,BaseHttpResponse response){
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run() {

        listener.activity.courseTimes.clear();

        // The response must be a PagedListResponse whose items are CourseTime objects, or the cast
        // fails.
        listener.activity.courseTimes.addAll(((PagedListResponse) response).items);

        if (listener.refresh){
            listener.activity.ensureAdapter();
        }
        // Runs only after the list is refilled, because applySavedTimes reads slots by index.
        listener.activity.applySavedTimes();

    }
}
