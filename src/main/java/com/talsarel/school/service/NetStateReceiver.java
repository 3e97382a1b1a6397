/*
 * Keeps the classroom socket registration and the live player in step with Wi-Fi state. When Wi-Fi
 * is connected and a user and socket object exist, it asks the server for socket details and
 * stores the course fields on SchoolApplication. It then opens the socket to the returned host and
 * port and sends a registration packet. It also nudges the foreground activity, which it reads
 * from the application's curBaseActivity: a chat screen reloads its last message time, and the
 * live player starts or stops as Wi-Fi comes and goes.
 */
package com.talsarel.school.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import socket.SocketPacket;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.SocketInfo;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.socket.SocketInfoRequest;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.im.ClassDiscussionChatActivity;
import com.talsarel.school.modules.live.Play_ZB_IJK_Activity;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class NetStateReceiver extends BroadcastReceiver {
    private SchoolApplication app;
    private Context context;

    /**
     * The context's application context must be a SchoolApplication, or the cast throws; the
     * cached app is the shared state every later step reads and writes.
     */
    public NetStateReceiver(Context context) {
        this.context = context;
        this.app = (SchoolApplication) this.context.getApplicationContext();
    }

    private void requestSocketInfo() {
        // The request is asynchronous, so onReceive returns before the socket is opened; the
        // listener runs whenever the response arrives.
        ClientSession.getInstance().asynGetResponse(new SocketInfoRequest(this.app.getCurrentUserId()), new IResponseListener() {
            public void onResponse(BaseHttpResponse resp, BaseHttpRequest reqObj, ControlRunnable flag) {
                SocketInfo socketInfo = (SocketInfo) ((ObjectResponse) resp).data;
                // With no data the app fields keep their old values and no connection is made.
                if (socketInfo == null) return;
                app.curGID = socketInfo.getCourseSchedId();
                app.curCourseId = socketInfo.getCourseId();
                app.classRoomGateWay = socketInfo.getClassRoomGateWay();
                // The socket is opened before the packet is built and sent, so the send below goes
                // over this new connection.
                app.socketUser.open(socketInfo.getHost(), socketInfo.getPort());
                SocketPacket sendPackage = new SocketPacket();
                // The packet text uses single-quoted keys, with GID set to the course schedule id
                // and SUBJECT set to the current user id, followed by a fixed suffix and a
                // newline.
                sendPackage.pack("{'FLAG':'0','GID':'" + socketInfo.getCourseSchedId() + "','SUBJECT':'" + app.getCurrentUserId() + "','CMD':'1'}abcdefghijklmnopqrstuvwxyz\n");
                app.socketUser.send(sendPackage);
            }
        });
    }

    /**
     * Only Wi-Fi counts as connected here; for any other state, mobile data included, the only
     * action is stopping a foreground live player.
     */
    public void onReceive(Context context, Intent intent) {
        // network type 1 is Wi-Fi
        if (((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
            // If either the user or the socket object is missing, a Wi-Fi connect does nothing at
            // all, not even the activity nudges.
            if (this.app.sUser != null && this.app.socketUser != null) {
                requestSocketInfo();
                // The activity is matched by a substring of its class string, so any class whose
                // name contains this text takes this branch and is cast.
                if (this.app.curBaseActivity != null && this.app.curBaseActivity.getClass().toString().contains("ClassDiscussionChatActivity")) {
                    ((ClassDiscussionChatActivity) this.app.curBaseActivity).getLastMessageTime();
                }
                if (this.app.curBaseActivity != null && this.app.curBaseActivity.getClass().toString().contains("Play_ZB_IJK_Activity")) {
                    ((Play_ZB_IJK_Activity) this.app.curBaseActivity).Start();
                }
            }
        } else if (this.app.curBaseActivity != null && this.app.curBaseActivity.getClass().toString().contains("Play_ZB_IJK_Activity")) {
            ((Play_ZB_IJK_Activity) this.app.curBaseActivity).Stop();
        }
    }
}
