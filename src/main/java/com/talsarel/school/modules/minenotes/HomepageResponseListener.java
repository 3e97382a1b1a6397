/*
 * Receives the notes-by-user response for StudentHomepageActivity and hands the list change to
 * MainThreadHandler.getHandlerPostUI as a HomepageListUpdater, so the list and adapter are not
 * touched inside onResponse. The append flag chooses between adding a page and replacing the list.
 */
package com.talsarel.school.modules.minenotes;

import com.talsarel.school.modules.base.mainthread.MainThreadHandler;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

class HomepageResponseListener implements IResponseListener {

    final StudentHomepageActivity activity;
    final boolean append;
    
    HomepageResponseListener(StudentHomepageActivity activity, boolean append) {
        this.activity = activity;
        this.append = append;
    }
    
    @Override
    public void onResponse(final BaseHttpResponse response, BaseHttpRequest arg1,
            ControlRunnable arg2) {
        final HomepageListUpdater action = new HomepageListUpdater(this, response);
        MainThreadHandler.getHandlerPostUI(action);
    }
}
