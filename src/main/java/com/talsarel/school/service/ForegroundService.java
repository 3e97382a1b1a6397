/*
 * Started service that, on Android 8.0 (API 26) and above, creates a notification channel and
 * promotes itself to the foreground with a persistent notification as soon as it is created. On
 * older versions onCreate does nothing beyond the default. onDestroy leaves the foreground state
 * and removes that notification.
 */
package com.talsarel.school.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.talsarel.school.R;

public class ForegroundService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForegroundNotification();

    }

    private void startForegroundNotification() {
        // Below API 26 no notification is posted and the service stays an ordinary background
        // service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService
                    (Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new
                    NotificationChannel("NFCService", "轻新课堂", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);//设置提示灯
            channel.setLightColor(Color.RED);//设置提示灯颜色
            channel.setShowBadge(true);//显示角标
            channel.setDescription("bottombar notification");//设置描述
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);//设置锁屏可见 VISIBILITY_PUBLIC=可见

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            // The channel id here must equal the one created above for the notification to post to
            // that channel.
            Notification notification = new Notification.Builder(this).setChannelId("NFCService").setAutoCancel(false)
                    .setContentTitle("轻新课堂")
                    .setContentText("正在通话中...").setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                            R.mipmap.ic_launcher))
                    .build();
            // Id 1 identifies this notification until stopForeground in onDestroy removes it.
            startForeground(1, notification);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // true removes the notification along with the foreground state.
        stopForeground(true);
    }
}
