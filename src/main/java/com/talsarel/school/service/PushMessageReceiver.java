/*
 * Handles JPush callbacks: most only log, while custom messages and opened notifications drive
 * navigation. onMessage saves each custom message text in the "JpushVideo" preferences and
 * rebroadcasts it as "jpushSendDialog_school", or opens the login screen. onNotifyMessageOpened
 * reads that saved text back. Text containing "rpId" is parsed as JSON and the course's videos are
 * fetched; other text opens the notice list. If no user is logged in, the app is relaunched
 * instead. Network results come back through the handler, which either shows a toast or opens
 * playback for the matching video.
 */
package com.talsarel.school.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.gaojiao.CourseVideo;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.request.CourseVideoRequest;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.init.LoginActivity;
import com.talsarel.school.modules.notice.NoticeActivity;
import com.talsarel.school.modules.playback.PlayBackJpushVideoActivity;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class PushMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "JPush";
    /**
     * Used only to fetch this app's launch intent in AppStart.
     */
    private final String packageName = "com.talsarel.school";
    private Context context;
    /**
     * Replaced by each successful video response before the handler is messaged, so the handler
     * always searches the latest list.
     */
    private List<CourseVideo> courseVideos = new ArrayList();
    private SchoolApplication app;
    /**
     * Created with no looper argument, so messages are handled on the looper of the thread that
     * built this receiver.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;

            // Message 7 comes from requestCourseVideos, with rpId and the time range in its data
            // bundle.
            if (what == 7) {
                String rpId = msg.getData().getString("rpId");
                String strTime = msg.getData().getString("strTime");
                String endTime = msg.getData().getString("endTime");
                int count = 0;
                // The loop keeps the last index whose id equals rpId; for ids a, b, a and rpId a,
                // count ends at 2. If nothing matches, count stays 0 and the first video is
                // opened.
                int index = 0;
                while (index < courseVideos.size()) {
                    if (rpId.equals(courseVideos.get(index).getId())) {
                        count = index;
                    }
                    index++;
                }
                Intent it = new Intent(context, PlayBackJpushVideoActivity.class);
                // A NEW_TASK flag is needed because this context is not an activity.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.putExtra("Teacher_url", courseVideos.get(count).getTeacher_url());
                it.putExtra("videoid", courseVideos.get(count).getId());
                it.putExtra("Courseware_url", courseVideos.get(count).getCourseware_url());
                it.putExtra("course_id", courseVideos.get(count).getCourseId());
                it.putExtra("courseSched_id", "");
                it.putExtra("panorama_url", courseVideos.get(count).getPanorama_url());
                it.putExtra("mobile_url", courseVideos.get(count).getMobile_url());
                it.putExtra("type", "4");
                it.putExtra("startTime", strTime);
                it.putExtra("endTime", endTime);
                context.startActivity(it);
            } else if (what == 1) {
                // Message 1 carries the toast text in obj.
                ToastUtils.showCustomTextToast(context, (String) msg.obj);
            }
        }
    };
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private String pushMessage;

    /**
     * Relaunches the app's entry activity with the extra notice set to "1"; it runs when a
     * notification is opened with no logged-in user.
     */
    public void AppStart() {

        Intent intent = SchoolApplication.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
        Bundle bundle = new Bundle();
        bundle.putString("notice", "1");
        intent.putExtras(bundle);
        SchoolApplication.getInstance().startActivity(intent);
    }

    public void onConnected(Context context, boolean connected) {
        Log.e(TAG, "[onConnected] " + connected);
    }

    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        // Each button's extra value only changes what gets logged.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
        } else if (nActionExtra.equals("my_extra1")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageArrived] " + message);
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageDismiss] " + message);
    }

    public void onRegister(Context context, String registrationId) {
        Log.e(TAG, "[onRegister] " + registrationId);
    }

    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e(TAG, "[onMessage] " + customMessage);
        // This runs before context and app are assigned below, so it cannot rely on those fields.
        processCustomMessage(context, customMessage);
        this.context = context;
        this.app = (SchoolApplication) context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("JpushVideo", Context.MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();
        this.pushMessage = customMessage.message;
        // commit writes synchronously, so the text is stored before any broadcast and is there for
        // a later notification open.
        this.prefsEditor.putString("message", this.pushMessage);
        this.prefsEditor.commit();
        // In the foreground, a user id other than the empty string gets the broadcast; otherwise
        // the login screen opens. In the background, the broadcast goes out only when sUser is
        // set, and nothing else happens.
        if (isRunningForeground(context)) {
            if (!"".equals(SchoolApplication.getInstance().getCurrentUserId())) {
                Intent intent = new Intent();
                intent.setAction("jpushSendDialog_school");
                intent.putExtra("message", this.pushMessage);
                context.sendBroadcast(intent);
                return;
            }
            Intent intent2 = new Intent(context, LoginActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent2);
        } else if (SchoolApplication.getInstance().sUser != null) {
            Intent intent3 = new Intent();
            intent3.setAction("jpushSendDialog_school");
            intent3.putExtra("message", this.pushMessage);
            context.sendBroadcast(intent3);
        }
    }

    private void processCustomMessage(Context context, CustomMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageOpened] " + message);
        this.context = context;
        this.app = (SchoolApplication) context.getApplicationContext();
        try {
            // This is the last text saved by onMessage, not the content of the opened
            // notification, and it defaults to the empty string if nothing was saved.
            String jpushMessage = context.getSharedPreferences("JpushVideo", Context.MODE_PRIVATE).getString("message", "");
            if (SchoolApplication.getInstance().sUser != null) {
                Intent intent = new Intent();
                intent.setAction("jpushSendDialog_school");
                // This broadcast carries a fixed text rather than the saved message.
                intent.putExtra("message", "点击");
                context.sendBroadcast(intent);

                // A plain substring test picks the branch; text that contains rpId but is not
                // valid JSON throws and lands in the catch below.
                if (jpushMessage.contains("rpId")) {
                    JSONObject jObject = JSON.parseObject(jpushMessage);
                    String rpId = jObject.getString("rpId");
                    String strTime = jObject.getString("strTime");
                    String endTime = jObject.getString("endTime");
                    jObject.getString("data");
                    // The courseNum field is passed as the course id for the video request.
                    requestCourseVideos(jObject.getString("courseNum"), rpId, strTime, endTime);
                } else {
                    Intent intent1 = new Intent(context, NoticeActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent1);
                }
            } else {
                AppStart();
            }
        } catch (Throwable ex) {
            // Any failure, from parsing or from starting an activity, is only printed to standard
            // output, and the tap then has no effect.
            System.out.print("" + ex);
        }
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        super.onCheckTagOperatorResult(context, message);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
        super.onMobileNumberOperatorResult(context, message);
    }

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
        super.onTagOperatorResult(context, message);
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        super.onAliasOperatorResult(context, message);
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult] " + cmdMessage);
    }

    public boolean isRunningForeground(Context context) {
        // Compares the package of the top activity in the most recent task with this app's
        // package.
        String currentPackageName = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getPackageName();
        return currentPackageName != null && currentPackageName.equals(context.getPackageName());
    }

    private void requestCourseVideos(final String courseId, final String rpId, final String strTime, final String endTime) {

        // Reads sUser's id; the only caller gets here after checking that sUser is not null.
        CourseVideoRequest courseVideosRequest = new CourseVideoRequest(this.app.sUser.getId(), courseId);
        ClientSession.getInstance().asynGetResponse(courseVideosRequest, new IResponseListener() {
            public void onResponse(BaseHttpResponse resp, BaseHttpRequest arg1, ControlRunnable arg2) {
                PagedListResponse pagedResp = (PagedListResponse) resp;

                // A null or empty list shows the no-courseware string through handler message 1,
                // and nothing is opened.
                if (pagedResp.items == null || pagedResp.items.size() <= 0) {
                    handler.sendMessage(handler.obtainMessage(1, context.getResources().getString(R.string.NoLightCourseware)));
                    return;
                }
                courseVideos = pagedResp.items;
                Bundle bundle = new Bundle();
                bundle.putString("rpId", rpId);
                bundle.putString("strTime", strTime);
                bundle.putString("endTime", endTime);
                Message msg = new Message();
                msg.setData(bundle);
                msg.what = 7;
                // The handler opens the video page, so the network callback itself does no UI
                // work.
                handler.sendMessage(msg);
            }
        });
    }
}
