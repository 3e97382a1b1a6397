/*
 * Receives the student-records reply for a tapped course row off the UI thread and posts its
 * handling to the main thread. It carries the originating click listener, so the handler knows
 * which row position, view and adapter the reply belongs to.
 */
package com.talsarel.school.modules.mineregistration.adapter;

import com.talsarel.school.modules.base.mainthread.MainThreadHandler;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

class StudentsResponseListener implements IResponseListener {

    final CourseClickListener clickListener;

    StudentsResponseListener(CourseClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResponse(BaseHttpResponse response,
            BaseHttpRequest request,
            ControlRunnable controlRunnable) {
        MainThreadHandler
                .getHandlerPostUI(new StudentsUiRunnable(this, response));
    }
}
