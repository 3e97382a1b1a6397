/*
 * Receives the reply to a lesson request and posts a LessonsBindRunnable through
 * MainThreadHandler. The views held by the expand listener are therefore changed in that posted
 * runnable, not directly in the network callback.
 */
package com.talsarel.school.modules.communication.adapter;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.modules.base.mainthread.MainThreadHandler;

class LessonsResponseListener implements IResponseListener {
    final CourseExpandListener expandListener;

    LessonsResponseListener(CourseExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    @Override
    public void onResponse(BaseHttpResponse baseHttpResponse, BaseHttpRequest baseHttpRequest, ControlRunnable controlRunnable) {
        MainThreadHandler.getHandlerPostUI(new LessonsBindRunnable(this, baseHttpResponse));
    }
}
