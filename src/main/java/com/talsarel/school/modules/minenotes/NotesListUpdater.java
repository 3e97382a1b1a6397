package com.talsarel.school.modules.minenotes;

import com.talsarel.school.net.response.PagedListResponse;

import java.util.List;

import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * Applies one page of notes to the activity. A reload clears the list first so it holds only the
 * new first page; load-more keeps the earlier pages.
 */
class NotesListUpdater implements Runnable {

    NotesResponseListener listener;
    BaseHttpResponse response;
    
    NotesListUpdater(NotesResponseListener listener, BaseHttpResponse response) {
        this.listener = listener;
        this.response = response;
    }
    
    @Override
    public void run() {
        // A page asked for at an offset the list has since moved past (a second pull before the
        // first answered, or a reload meanwhile) is dropped, so no page is added twice.
        if (listener.offset != listener.activity.pageOffset) {
            return;
        }
        // advance the offset by one page
        listener.activity.pageOffset += 10;
        // Expects a PagedListResponse. Its items are added unchecked as notes, and the offset
        // still grows by 10 even if fewer came back.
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
