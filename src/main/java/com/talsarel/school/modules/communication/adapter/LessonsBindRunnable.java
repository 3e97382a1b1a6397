/*
 * Applies a fetched lesson list from the response path. It caches the list under the course index,
 * then expands the group if it was hidden and the list is not empty, or collapses it if it was
 * visible.
 */
package com.talsarel.school.modules.communication.adapter;

import android.view.View;

import java.util.List;

import com.talsarel.school.entitys.LessonCourse;
import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpResponse;

class LessonsBindRunnable implements Runnable {
    final LessonsResponseListener responseListener;
    final BaseHttpResponse response;
    LessonsBindRunnable(LessonsResponseListener responseListener, BaseHttpResponse response) {

        this.responseListener = responseListener;
        this.response = response;
    }

    @Override
    public void run() {
        // Assumes the reply is a PagedListResponse, whose items become this course's lessons.
        List<LessonCourse> lessons = ((PagedListResponse) response).items;

        // Caching before touching the views means the next tap on this course toggles locally
        // instead of requesting again, as long as the list is not empty.
        responseListener.expandListener.adapter.lessonsByPosition.put(responseListener.expandListener.position - 1, lessons);

        if (View.GONE == responseListener.expandListener.group.getVisibility() && lessons.size() > 0) {
            responseListener.expandListener.group.setVisibility(View.VISIBLE);
            responseListener.expandListener.adapter.expandedStates.put(responseListener.expandListener.position - 1, true);
            responseListener.expandListener.adapter.bindLessonList(responseListener.expandListener.position
                    - 1, responseListener.expandListener.itemView);
        } else if (responseListener.expandListener.group.getVisibility() == View.VISIBLE) {
            responseListener.expandListener.group.setVisibility(View.GONE);

            responseListener.expandListener.adapter.expandedStates.put(responseListener.expandListener.position - 1, false);
        }

    }
}
