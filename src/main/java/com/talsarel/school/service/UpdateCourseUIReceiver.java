/*
 * Runs from an alarm set by setAlarm, and re-sends the classroom registration packet over the
 * application's existing socket. Each broadcast fetches socket details for the current user. It
 * stores the course fields on SchoolApplication and sends a packet with the schedule id and user
 * id. Unlike NetStateReceiver, it never opens the socket, so the send depends on a connection
 * already opened elsewhere. The handler turns message 1 into a "com.updateSign" broadcast.
 */
package com.talsarel.school.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import socket.SocketPacket;

import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.SocketInfo;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.socket.SocketInfoRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class UpdateCourseUIReceiver extends BroadcastReceiver {
    private SchoolApplication app;
    private Context context;
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Uses the context saved in onReceive, so it must only run after a broadcast has been
            // received.
            if (msg.what == 1) {
                Intent it = new Intent("com.updateSign");
                context.sendBroadcast(it);
            }
        }
    };

    private void requestSocketInfo() {
        ClientSession.getInstance().asynGetResponse(new SocketInfoRequest(this.app.getCurrentUserId()), new IResponseListener() {
            public void onResponse(BaseHttpResponse resp, BaseHttpRequest reqObj, ControlRunnable flag) {
                SocketInfo socketInfo = (SocketInfo) ((ObjectResponse) resp).data;
                if (socketInfo == null) return;
                // A schedule id of "0" leaves curGID as it was, but the packet below still carries
                // "0" as its GID.
                if (!"0".equals(socketInfo.getCourseSchedId())) {
                    app.curGID = socketInfo.getCourseSchedId();
                }
                app.curCourseId = socketInfo.getCourseId();
                app.classRoomGateWay = socketInfo.getClassRoomGateWay();
                SocketPacket sendPackage = new SocketPacket();
                sendPackage.pack("{'FLAG':'0','GID':'" + socketInfo.getCourseSchedId() + "','SUBJECT':'" + app.getCurrentUserId() + "','CMD':'1'}abcdefghijklmnopqrstuvwxyz\n");
                app.socketUser.send(sendPackage);
            }
        });
    }

    public void onReceive(Context context, Intent intent) {
        // context and app must be assigned before requestSocketInfo, since the response listener
        // and handler read them.
        this.context = context;
        this.app = (SchoolApplication) context.getApplicationContext();
        requestSocketInfo();
    }

    /**
     * The flag is the PendingIntent request code, so alarms with different flags coexist, while
     * setting an alarm again with the same flag replaces the earlier one.
     */
    public void setAlarm(Context c, String time, String testString, int flag) {
        Intent intent = new Intent(c, UpdateCourseUIReceiver.class);
        AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        PendingIntent sender = PendingIntent.getBroadcast(c, flag, intent, 0);
        long currTime = 0;
        try {
            // The time is read as the pattern yyyyMMdd HH:mm in the device's default time zone; if
            // parsing fails, currTime stays 0, which is already past, so the alarm fires at once.
            currTime = new SimpleDateFormat("yyyyMMdd HH:mm").parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        am.set(AlarmManager.RTC_WAKEUP, currTime, sender);
    }
}
