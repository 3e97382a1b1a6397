/*
 * Runs one send for sendMessageForSS on its own thread. It sends the prepared packet and spins
 * until the listener thread reports a reply or a failure. It then calls back on the UI thread with
 * the shared reply data.
 */
package com.talsarel.school.teacher.control.udp;

/**
 * 发送消息并等待回复的线程
 */
class SendRunnable implements Runnable {

    final ScreenMessenger smsMessenger;

    final ReceiveCallback callback;

    final int requestCode;

    SendRunnable(ScreenMessenger messenger, ReceiveCallback receiveCallback,
                 int reqCode) {
        this.smsMessenger = messenger;
        this.callback = receiveCallback;
        this.requestCode = reqCode;
    }

    public void run() {

        // Both flags are cleared before sending, so values left by the previous exchange cannot
        // end the wait.
        smsMessenger.attempts = 0;
        smsMessenger.replied = false;
        smsMessenger.sendPacket();
        // 等待监听线程收到回复或出错
        while (!smsMessenger.replied && smsMessenger.attempts <= 2) {
        }

        smsMessenger.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!smsMessenger.replied) {
                    callback.onFailedReceived(requestCode);
                } else {
                    callback.onSuccessReceived(requestCode, smsMessenger.receivedData,
                            smsMessenger.receivedLength);
                }

            }
        });

    }
}
