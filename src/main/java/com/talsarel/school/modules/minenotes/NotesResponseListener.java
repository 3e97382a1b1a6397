/*
 * Carries the context of one notes request for MineNotesDetailActivity: the activity, whether the
 * page is appended or replaces the list, and the offset the request was sent at. onResponse wraps
 * the response in a NotesListUpdater and passes it to MainThreadHandler.getHandlerPostUI, where
 * that offset is compared with the activity's current pageOffset.
 */
package com.talsarel.school.modules.minenotes;

import com.talsarel.school.modules.base.mainthread.MainThreadHandler;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

class NotesResponseListener implements IResponseListener {

    final MineNotesDetailActivity activity;
    final boolean append;
    /** The page offset the request was sent with. */
    final int offset;
    
    NotesResponseListener(MineNotesDetailActivity activity, boolean append, int offset) {
        this.activity = activity;
        this.append = append;
        this.offset = offset;
    }
    
    @Override
    public void onResponse(final BaseHttpResponse response, BaseHttpRequest arg1,
            ControlRunnable arg2) {
        final NotesListUpdater action = new NotesListUpdater(this, response);
        
        MainThreadHandler.getHandlerPostUI(action);
    }
}
