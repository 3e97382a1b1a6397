/*
 * Handles broadcasts from the JPush SDK. Custom messages are stored in the private
 * SharedPreferences file JpushVideo under "message". They are then announced through a
 * jpushSendDialog_school broadcast, or, for a foreground app with no user id, by opening the login
 * screen. When a notification is opened, a stored message containing rpId triggers
 * fetchCourseVideo, whose response goes through handler message 7 to open
 * PlayBackJpushVideoActivity for the matching video. Other stored messages open NoticeActivity,
 * and with a null sUser the app is launched. context, app and prefs are assigned anew in each
 * onReceive and read later by the asynchronous callback.
 */
package com.talsarel.school.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class JpushReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "JPush";
    /**
     * Package whose launch intent AppStart uses; it is fixed here rather than read from the
     * context.
     */
    private final String packageName = "com.talsarel.school";
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private Context context;
    private String lastMessage;
    private SchoolApplication app;
    /**
     * Replaced by the last successful fetch; handler case 7 picks the video to play from it.
     */
    private List<CourseVideo> courseVideos = new ArrayList<CourseVideo>();
    /**
     * Created with no looper argument, so messages run on the looper of the thread that
     * constructed the receiver.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // what 1 shows msg.obj as a toast; what 7 opens playback using the Bundle filled in
            // fetchCourseVideo.
            switch (msg.what) {
                case 1:
                    ToastUtils.showCustomTextToast(context,
                            (String) msg.obj);
                    break;
                case 7:
                    String courseSchedId = msg.getData().getString("rpId");
                    String startTime = msg.getData().getString("strTime");
                    String endTime = msg.getData().getString("endTime");
                    // Keeps the last index whose id equals rpId and stays 0 when none does, so the
                    // first video opens in that case. Example: ids [a, b, a] and rpId a give
                    // Position 2.
                    int Position = 0;
                    for (int i = 0; i < courseVideos.size(); i++) {
                        if (courseSchedId.equals(courseVideos.get(i).getId())) {
                            Position = i;
                        }
                    }
                    Intent intent = new Intent(context, PlayBackJpushVideoActivity.class);
                    // NEW_TASK is required because the receiver's context is not an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("Teacher_url", courseVideos.get(Position).getTeacher_url());
                    intent.putExtra("videoid", courseVideos.get(Position).getId());
                    intent.putExtra("Courseware_url", courseVideos.get(Position).getCourseware_url());
                    intent.putExtra("course_id", courseVideos.get(Position).getCourseId());
                    intent.putExtra("courseSched_id", "");
                    intent.putExtra("panorama_url", courseVideos.get(Position).getPanorama_url());
                    intent.putExtra("mobile_url", courseVideos.get(Position).getMobile_url());
                    // The extras carry the fixed type "4" and an empty courseSched_id alongside
                    // the times taken from the pushed message.
                    intent.putExtra("type", "4");
                    intent.putExtra("startTime", startTime);
                    intent.putExtra("endTime", endTime);
                    context.startActivity(intent);
                    break;
            }
        }

        ;
    };

    private void fetchCourseVideo(String courseNum, final String rpId, final String strTime, final String endTime) {


        // Needs app.sUser set; the only caller runs after onReceive has found sUser non-null.
        BaseHttpRequest request = new CourseVideoRequest(app.sUser.getId(), courseNum);
        IResponseListener responseHandler = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response,
                                   BaseHttpRequest request, ControlRunnable controlRunnable) {

                // Assumes the request yields a PagedListResponse whose items are CourseVideo
                // objects.
                PagedListResponse peopleResponse = (PagedListResponse) response;
                // The stored message has served the notification opened for it; a later
                // notification must not open its video again.
                prefsEditor.remove("message").commit();

                List<?> items = peopleResponse.items;
                if (items == null || items.size() <= 0) {

                    // No videos: only a toast with the NoLightCourseware text is shown.
                    handler.sendMessage(handler.obtainMessage(1, context.getResources().getString(R.string.NoLightCourseware)));
                } else {

                    // Assigned before message 7 is sent, so handleMessage searches this list.
                    courseVideos = peopleResponse.items;
                    Bundle b = new Bundle();     //创建一个Bundle保存需要传输的数据
                    b.putString("rpId", rpId);
                    b.putString("strTime", strTime);
                    b.putString("endTime", endTime);
                    Message msg = new Message();     //创建一个Message
                    msg.setData(b);     //把bundle赋值给msg
                    msg.what = 7;
                    handler.sendMessage(msg);     //把Message发出去
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, responseHandler);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception thrown while handling a push is caught and logged, so a malformed message
        // just ends processing.
        try {
            // Cached for the handler and the network callback, which run after onReceive returns.
            this.context = context;
            app = (SchoolApplication) this.context.getApplicationContext();
            prefs = this.context.getSharedPreferences("JpushVideo", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();

            Bundle bundle = intent.getExtras();//jpush的推送消息体
            // bundleToString walks every extra; an intent without extras makes it throw, and the
            // catch below ends handling before any branch runs.
            Log.d(LOG_TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                // The registration id is only logged, not stored or sent anywhere.
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.d(LOG_TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {//接收到自定义消息
                Log.d(LOG_TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                handleCustomMessage(context, bundle);
                // The latest custom message is persisted under "message" until a notification
                // opened for it has fetched its videos. NOTIFICATION_OPENED arrives in a later
                // broadcast and can only read it from there. commit writes synchronously.
                lastMessage = bundle.getString("cn.jpush.android.MESSAGE");
                prefsEditor.putString("message", lastMessage);
                prefsEditor.commit();
                // In the foreground, a logged-in user (getCurrentUserId non-empty) gets the dialog
                // broadcast, and otherwise the login screen opens. In the background, the
                // broadcast is sent only when sUser is set, and nothing happens otherwise.
                if (isRunningForeground(context)) {
                    if (!"".equals(SchoolApplication.getInstance().getCurrentUserId())) {
                        Intent in = new Intent();
                        in.setAction("jpushSendDialog_school");
                        in.putExtra("message", lastMessage);
                        context.sendBroadcast(in);
                    } else {
                        Intent in1 = new Intent(context, LoginActivity.class);
                        in1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(in1);
                    }

                } else {
                    if (SchoolApplication.getInstance().sUser != null) {
                        Intent in = new Intent();
                        in.setAction("jpushSendDialog_school");
                        in.putExtra("message", lastMessage);
                        context.sendBroadcast(in);
                    }
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.d(LOG_TAG, "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt(
                        "cn.jpush.android.NOTIFICATION_ID");
                Log.d(LOG_TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.d(LOG_TAG, "[MyReceiver] 用户点击打开了通知");
                // Reads the last stored custom message, not the opened notification's own content.
                // When nothing is stored (none came, or an earlier open already fetched its
                // videos) this is "", which leads to the NoticeActivity branch.
                String messageContent = prefs.getString("message", "");
                // The jpushSendDialog_school broadcast here carries a fixed text instead of the
                // stored message.
                if (SchoolApplication.getInstance().sUser != null) {
                    Intent in = new Intent();
                    in.setAction("jpushSendDialog_school");
                    in.putExtra("message", "点击");
                    context.sendBroadcast(in);
                    // A plain substring test: any stored text containing rpId is parsed as JSON,
                    // and a parse failure lands in the outer catch. Example:
                    // {"rpId":"12","strTime":"s","endTime":"e","courseNum":"C1"} calls
                    // fetchCourseVideo("C1", "12", "s", "e").
                    if (messageContent.contains("rpId")) {
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(messageContent);
                        String rpId = jsonObject.getString("rpId");//获取rpId
                        String strTime = jsonObject.getString("strTime");//获取开始时间
                        String endTime = jsonObject.getString("endTime");//获取结束时间
                        String dataTime = jsonObject.getString("data");//时间
                        String corsNum = jsonObject.getString("courseNum");//课程号
                        fetchCourseVideo(corsNum, rpId, strTime, endTime);
                    } else {
                        //打开自定义的Activity
                        Intent i = new Intent(context, NoticeActivity.class);
                        // Hands the opened notification's own extras on to NoticeActivity.
                        i.putExtras(bundle);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);
                    }
                } else {
                    // With no signed-in user the app is launched instead, and the stored message
                    // stays in place.
                    AppStart();
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.d(LOG_TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w(LOG_TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.d(LOG_TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "[MyReceiver] Failed to handle push - " + intent.getAction(), e);
        }

    }

    // 打印所有的 intent extra 数据
    private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // These two keys hold an int and a boolean, so they are read with the matching getter
            // rather than getString.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA adds nothing to the output; invalid JSON is logged and also adds
                // nothing.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(LOG_TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        // One line per JSON key, each labelled with the outer EXTRA key.
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    public void AppStart() {//点击Jpush信息启动APP
        Intent launchIntent;
        launchIntent = SchoolApplication.getInstance().getPackageManager()
                .getLaunchIntentForPackage(packageName);
        Bundle bundle = new Bundle();
        // Marks the launch as coming from a push with notice=1.
        bundle.putString("notice", "1");
        launchIntent.putExtras(bundle);
        SchoolApplication.getInstance().startActivity(launchIntent);
    }

    public boolean isRunningForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the package of the top activity in the most recent task with this app's
        // package; an empty task list throws, which the catch in onReceive absorbs.
        ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        if (currentPackageName != null && currentPackageName.equals(context.getPackageName())) {
            return true;
        }
        return false;
    }

    private void handleCustomMessage(Context context, Bundle bundle) {
    }

}
