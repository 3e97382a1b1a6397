/*
 * Runs after the stop click's 3-second delay. It records the answer submission on the server,
 * closes the wait dialog, and opens the result screen for the question type, passing the question
 * record id taken from the listener.
 */
package com.talsarel.school.teacher.home.question;

import android.content.Intent;

class NavigateToResultRunnable implements Runnable {
    final QuestionStopListener listener;

    NavigateToResultRunnable(QuestionStopListener questionStopListener) {
        this.listener = questionStopListener;
    }

    public void run() {
        TeaQuestionDetailsActivity activity = this.listener.activity;
        // The submission's response listener does nothing, so navigation goes ahead without
        // waiting for the server.
        activity.submitAnswerRecord(activity.examQuestionId, activity.courseSchedId, this.listener.questionRecordId);
        activity.stateAlert().hidenWaitDialog();
        // Types "1" and "2" share one result screen; any type other than "1" to "4" only hides the
        // dialog and opens nothing.
        if ("1".equals(activity.questionType) || "2".equals(activity.questionType)) {
            Intent intent = new Intent(activity.context, TeaSingleTopicQuestionActivity.class);
            intent.putExtra("QuestionRecordId", this.listener.questionRecordId);
            activity.startActivity(intent);
        } else if ("3".equals(activity.questionType)) {
            Intent intent2 = new Intent(activity.context, TeaQuestionSubjectiveResultActivity.class);
            intent2.putExtra("QuestionRecordId", this.listener.questionRecordId);
            activity.startActivity(intent2);
        } else if ("4".equals(activity.questionType)) {
            Intent intent3 = new Intent(activity.context, TeaVoteTopicQuestionActivity.class);
            intent3.putExtra("QuestionRecordId", this.listener.questionRecordId);
            activity.startActivity(intent3);
        }
    }
}
