/*
 * Handles the stop button of a running question's count-up dialog. It cancels the polling timer,
 * sends the stop packet for this question record over the socket, and shows a wait dialog. It then
 * schedules NavigateToResultRunnable 3000 ms later, which reads activity and questionRecordId back
 * from this listener.
 */
package com.talsarel.school.teacher.home.question;

import android.view.View;

import socket.SocketPacket;

class QuestionStopListener implements View.OnClickListener {
    final TeaQuestionDetailsActivity activity;
    final String questionRecordId;

    QuestionStopListener(TeaQuestionDetailsActivity teaQuestionDetailsActivity, String str) {
        this.activity = teaQuestionDetailsActivity;
        this.questionRecordId = str;
    }

    public void onClick(View view) {
        // examTimer is set in the same UI step that installs this listener, so it exists by the
        // time a click is handled.
        this.activity.examTimer.cancel();
        SocketPacket socketPacket = new SocketPacket();
        socketPacket.pack("{'STATUS':'0','FLAG':'4','GID':'" + this.activity.schoolApplication.curGID + "','SUBJECT':{'cmd':'2','questionRecordId':'" + this.questionRecordId + "','startTime':'" + this.activity.examTime + "', 'questionType':'" + this.activity.questionType + "'},'INFO':'fafd'}abcdefghijklmnopqrstuvwxyz\n");
        this.activity.schoolApplication.socketUser.send(socketPacket);
        this.activity.stateAlert().showWaitDialog("正在收题,请稍后...");
        this.activity.delayHandler.postDelayed(new NavigateToResultRunnable(this), 3000);
    }
}
