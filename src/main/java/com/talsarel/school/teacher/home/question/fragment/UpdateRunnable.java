package com.talsarel.school.teacher.home.question.fragment;

import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.entitys.QuestionData;

import java.util.Arrays;

import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * Runs on the UI thread and applies one page response to the owning view: a MyQuestionView when
 * built from a RefreshListener, a Tab3ChildView when built from a QuestionListListener.
 */
class UpdateRunnable implements Runnable {
    final RefreshListener listener;
    final QuestionListListener questionListener;
    final BaseHttpResponse       response;

    UpdateRunnable(RefreshListener listener, BaseHttpResponse response) {
        this.listener = listener;
        this.questionListener = null;
        this.response = response;
    }

    UpdateRunnable(QuestionListListener l, BaseHttpResponse r) {
        listener = null;
        questionListener = l;
        response = r;
    }

    @Override
    public void run() {
        if (questionListener != null) {
            updateQuestionList();
            return;
        }
        // Adds 10 per response. After the first refresh pageNumber goes from 1 to 11.
        listener.owner.pageNumber += 10;
        // A refresh (pull-up, next page) appends this response's items; otherwise the whole groups
        // list is replaced.
        if (listener.refresh) {
            listener.owner.groups.addAll(((PagedListResponse) response).items);
        } else {
            listener.owner.groups.clear();
            listener.owner.groups.addAll(((PagedListResponse) response).items);
        }

        listener.owner.adapter.notifyDataSetChanged();
    }

    private void updateQuestionList() {
        QuestionListListener listener = questionListener;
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
