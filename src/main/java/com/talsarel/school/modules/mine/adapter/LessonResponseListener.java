/*
 * Receives the lesson-list response, wraps it with this listener in a LessonUiRunnable, and hands
 * that to MainThreadHandler.getHandlerPostUI, so the adapter's maps and views are changed there
 * rather than in this callback. The request and controlRunnable arguments are ignored.
 */
package com.talsarel.school.modules.mine.adapter;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

import com.talsarel.school.modules.base.mainthread.MainThreadHandler;

class LessonResponseListener implements IResponseListener {

    final ExpandClickListener clickListener;

    LessonResponseListener(ExpandClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
        MainThreadHandler.getHandlerPostUI(new LessonUiRunnable(this, response));
    }
}
