/*
 * Applies a student-records reply on the main thread. It caches the records under the tapped row's
 * position. If the row view still shows that position, it then toggles the grid the way a tap on a
 * cached row would. An empty reply is cached but never expands a collapsed grid.
 */
package com.talsarel.school.modules.mineregistration.adapter;

import android.view.View;

import com.talsarel.school.R;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.List;

import org.tbbj.framework.protocol.BaseHttpResponse;

@SuppressWarnings("unchecked")
class StudentsUiRunnable implements Runnable {

    final StudentsResponseListener listener;
    final BaseHttpResponse response;

    StudentsUiRunnable(StudentsResponseListener listener,
            BaseHttpResponse response) {
        super();
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run() {

        // The reply's item list is cast to students unchecked, which is why the class suppresses
        // unchecked warnings.
        List<Student> items = ((PagedListResponse) response).items;

        // The records are cached before the reuse check, so the row can build its grid from the
        // cache the next time it is bound or tapped.
        listener.clickListener.adapter.studentsByCourse.put(listener.clickListener.position, items);
        // A row view recycled for another course meanwhile is left as it is.
        if (!Integer.valueOf(listener.clickListener.position).equals(listener.clickListener.itemView.getTag(R.id.gridViewLayout))) {
            return;
        }

        // A collapsed grid opens only when records arrived; with an empty list the row stays
        // collapsed, and the next tap requests again.
        if (View.GONE == listener.clickListener.group.getVisibility() && items.size() > 0) {
            listener.clickListener.group.setVisibility(View.VISIBLE);
            listener.clickListener.adapter.expandedStates.put(listener.clickListener.position, true);
            listener.clickListener.adapter.bindStudentGrid(listener.clickListener.position, listener.clickListener.itemView);
        } else if (listener.clickListener.group.getVisibility() == View.VISIBLE) {
            // A grid that was already visible when the reply came is collapsed.
            listener.clickListener.group.setVisibility(View.GONE);
            listener.clickListener.adapter.expandedStates.put(listener.clickListener.position, false);
        }
    }
}
