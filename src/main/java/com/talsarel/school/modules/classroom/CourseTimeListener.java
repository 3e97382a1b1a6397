/*
 * Receives the course-time response on the network callback and posts a CourseTimeUpdater through
 * MainThreadHandler, so the activity's slot list is refilled there and not on the callback's
 * thread.
 */
package com.talsarel.school.modules.classroom;

import com.talsarel.school.modules.base.mainthread.MainThreadHandler;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

class CourseTimeListener implements IResponseListener {

    final StudyRoomActivity activity;

    /**
     * Carried through to CourseTimeUpdater: when true, a TimeAdapter for the current pick mode is
     * created once the slots arrive.
     */
    final boolean refresh;

    CourseTimeListener(StudyRoomActivity activity,boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void onResponse(BaseHttpResponse response, BaseHttpRequest request,ControlRunnable runnable) {

        MainThreadHandler.getHandlerPostUI(new CourseTimeUpdater(this,response));

    }
}
