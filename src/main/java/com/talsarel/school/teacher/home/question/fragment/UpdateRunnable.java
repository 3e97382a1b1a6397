package com.talsarel.school.teacher.home.question.fragment;

import com.talsarel.school.net.response.PagedListResponse;

import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * Runs on the UI thread and applies one page response to the owning MyQuestionView.
 */
class UpdateRunnable implements Runnable {
    final RefreshListener listener;
    final BaseHttpResponse       response;

    UpdateRunnable(RefreshListener listener, BaseHttpResponse response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run() {
        // Adds 10 per response. After the first refresh pageNumber goes from 1 to 11.
        listener.owner.pageNumber += 10;
        // For either value of refresh, the whole groups list is replaced with this response's
        // items.
        if (listener.refresh) {
            listener.owner.groups.clear();
            listener.owner.groups.addAll(((PagedListResponse) response).items);
        } else {
            listener.owner.groups.clear();
            listener.owner.groups.addAll(((PagedListResponse) response).items);
        }

        listener.owner.adapter.notifyDataSetChanged();
    }
}
