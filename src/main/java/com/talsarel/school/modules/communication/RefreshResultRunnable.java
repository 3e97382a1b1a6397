/*
 * Applies one course page to TeacherHomepageActivity on the main thread. It advances the
 * activity's offset by the page size of 10, appends or replaces the shared courses list, and
 * notifies the adapter.
 */
package com.talsarel.school.modules.communication;

import com.talsarel.school.entitys.TeacherCourse;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.List;

import org.tbbj.framework.protocol.BaseHttpResponse;

class RefreshResultRunnable implements Runnable {

    final RefreshResponseListener listener;
    final BaseHttpResponse response;

    RefreshResultRunnable(RefreshResponseListener listener, BaseHttpResponse response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run() {
        // The offset moves on every response, including refreshes. A refresh resets it to 0 before
        // its request, so it ends at 10, and the next load-more asks for offset 10.
        listener.activity.offset += 10;

        PagedListResponse rsp = (PagedListResponse) response;
        List<TeacherCourse> contacts = rsp.items;
        // When refresh is true the page is appended; otherwise the list is cleared first.
        if (listener.refresh) {
            listener.activity.courses.addAll(contacts);
        } else {
            listener.activity.courses.clear();
            listener.activity.courses.addAll(contacts);
        }

        listener.activity.adapter.notifyDataSetChanged();
    }

}
