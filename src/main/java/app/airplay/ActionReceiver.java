/*
 * Turns the cast broadcasts it receives into state changes on one PhotoCast. A reverse-ready
 * action sets the flag that the cast methods wait on, and stopped, error and ended actions stop
 * sending. Playing clears isStop and restarts the once-a-second progress poll through message 222,
 * while paused sets isStop so the next poll step does nothing.
 */
package app.airplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActionReceiver extends BroadcastReceiver {

    final PhotoCast owner;

    ActionReceiver(PhotoCast photocast) {
        super();
        this.owner = photocast;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Setting this ends the wait loop of up to 5 s in the PhotoCast cast methods, which then
        // send their play request.
        if (action.equals("com.hpplaysdk.happycast.airplayreverseok")) {
            owner.reverseReady = true;
        } else if (action.equals("com.hpplaysdk.happycast.airplaystopped")) {
            owner.stopSending();
        } else if (action.equals("com.hpplaysdk.happycast.airplayerror")
                || action.equals("com.hpplaysdk.happycast.airplayended")) {
            owner.stopSending();
        } else if (action.equals("com.hpplaysdk.happycast.disconnectdevice")) {
            // nothing to do on disconnect
        } else if (action.equals("com.hpplaysdk.happycast.airplayplaying")) {
            owner.isStop = false;
            if (owner.progressThread != null) {
                if (owner.progressThread.isAlive()) {
                    // Every queued 222 is removed first so that only one poll chain runs, because
                    // each handled 222 posts the next one a second later.
                    while (owner.progressHandler.hasMessages(222)) {
                        owner.progressHandler.removeMessages(222);
                    }
                    owner.progressHandler.sendEmptyMessage(222);
                }
            } else {
                owner.startProgressThread();
                if (owner.progressHandler != null) {
                    while (owner.progressHandler.hasMessages(222)) {
                        owner.progressHandler.removeMessages(222);
                    }
                    owner.progressHandler.sendEmptyMessage(222);
                }
            }
        } else if (action.equals("com.hpplaysdk.happycast.airplaypaused")) {
            owner.isStop = true;
        }
    }
}
