/*
 * Receives the reply to a MyQuestionView page request and posts an UpdateRunnable through
 * MainThreadHandler. That runnable carries the owner and the append flag, so the list is updated
 * there.
 */
package com.talsarel.school.teacher.home.question.fragment;

import com.talsarel.school.modules.base.mainthread.MainThreadHandler;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

class RefreshListener implements IResponseListener {
    final MyQuestionView owner;
    /**
     * True for a pull-up next-page load, where the reply is appended; false replaces groups.
     */
    final boolean              refresh;

    RefreshListener(MyQuestionView owner, boolean refresh) {
        this.owner = owner;
        this.refresh = refresh;
    }

    @Override
    public void onResponse(final BaseHttpResponse response, BaseHttpRequest request,
                           ControlRunnable threadControler) {
        MainThreadHandler.getHandlerPostUI(new UpdateRunnable(this, response));
    }
}
