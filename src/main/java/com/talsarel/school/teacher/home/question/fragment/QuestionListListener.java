/*
 * Receives the reply to a question-list request and posts an UpdateRunnable, carrying this
 * listener and the response, to the UI thread through MainThreadHandler.
 */
package com.talsarel.school.teacher.home.question.fragment;

import com.talsarel.school.modules.base.mainthread.MainThreadHandler;

import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

class QuestionListListener implements IResponseListener {
    final Tab3ChildView owner;
    /**
     * Copied from loadQuestions' isDown, so it is true for pull-up loads and false for fresh loads
     * from offset 0.
     */
    final boolean append;

    QuestionListListener(Tab3ChildView view, boolean isAppend) {
        owner = view;
        append = isAppend;
    }

    @Override
    public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
        MainThreadHandler.getHandlerPostUI(new UpdateRunnable(this, response));
    }
}
