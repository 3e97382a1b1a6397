/*
 * Applies one page of homepage notes to StudentHomepageActivity. It moves the activity's
 * pageOffset on by 10, then either appends the response items or replaces the whole list, and
 * tells the adapter to redraw. HomepageResponseListener builds one for each response.
 */
package com.talsarel.school.modules.minenotes;

import com.talsarel.school.net.response.PagedListResponse;

import java.util.List;

import org.tbbj.framework.protocol.BaseHttpResponse;

class HomepageListUpdater implements Runnable {

    HomepageResponseListener listener;
    BaseHttpResponse response;
    
    HomepageListUpdater(HomepageResponseListener listener, BaseHttpResponse response) {
        this.listener = listener;
        this.response = response;
    }
    
    @Override
    public void run() {
        // advance the offset by one page
        listener.activity.pageOffset += 10;
        // Every response moves the offset, so a load sent at 0 leaves pageOffset at 10 and the
        // next pull-up asks for 10.
        List notesFromResponse = ((PagedListResponse) response).items;
        if(listener.append) {
            listener.activity.notes.addAll(notesFromResponse);
        } else {
            listener.activity.notes.clear();
            listener.activity.notes.addAll(notesFromResponse);
        }
        listener.activity.adapter.notifyDataSetChanged();
    }
}
