package com.talsarel.school.teacher.home.question.fragment;

import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.entitys.QuestionData;

import java.util.Arrays;

import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * Runs on the main thread and applies one page of results to the owning view.
 */
class UpdateRunnable implements Runnable {
    final QuestionListListener listener;
    final BaseHttpResponse response;

    UpdateRunnable(QuestionListListener l, BaseHttpResponse r) {
        listener = l;
        response = r;
    }

    @Override
    public void run() {
        // The offset advances by 10 however many items came back. After a refresh it goes from 0
        // to 10.
        listener.owner.pageOffset += 10;
        if (listener.append) {
            listener.owner.questionList.addAll(Arrays
                    .asList(((QuestionData) ((ObjectResponse) response).data)
                            .getQuestionList()));
        } else {
            listener.owner.questionList.clear();
            listener.owner.questionList.addAll(Arrays
                    .asList(((QuestionData) ((ObjectResponse) response).data)
                            .getQuestionList()));
        }
        // The refresh spinner is stopped first, then the adapter is given the updated list.
        listener.owner.handler.sendEmptyMessage(0);
        listener.owner.handler.sendEmptyMessage(1);
    }
}
