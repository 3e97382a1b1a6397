/*
 * Receives a course-page response for TeacherHomepageActivity and posts a RefreshResultRunnable to
 * the main thread to apply it to the activity.
 */
package com.talsarel.school.modules.communication;

import com.talsarel.school.modules.base.mainthread.MainThreadHandler;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

class RefreshResponseListener implements IResponseListener {

    final TeacherHomepageActivity activity;
    /**
     * True for a load-more request, which makes RefreshResultRunnable append the page instead of
     * replacing the list.
     */
    final boolean refresh;

    RefreshResponseListener(TeacherHomepageActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
        MainThreadHandler.getHandlerPostUI(new RefreshResultRunnable(this, response));
    }

}
