/*
 * Runs the teacher's main screen: five tab fragments, a notice badge and a chat badge, a drop-down
 * menu, push-driven alert dialogs, screen-casting setup, and a QR-code flow that unlocks a
 * classroom device and then sends it a start-of-class command. Background work reports back by
 * posting numbered messages to the handler field, whose switch does the view work on the thread
 * that created the activity. This includes network callbacks, the delayed update check and push
 * broadcasts. The unlock flow goes from the scan result to fetchDevice, then to message 10 with
 * the device address, then to sendLessonCommand with tag "3", and finally to message 13, which
 * repeats the command to the same device with tag "1". Notice counters are stored in ConfigManager
 * under "newnotice" and "newinfonum", and setTips turns them into the badge number. onCreate
 * registers two broadcast receivers and starts the casting SDK, and onDestroy unregisters both
 * receivers and disconnects casting.
 */
package com.talsarel.school.teacher;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.listener.TransportListener;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hpplay.link.HpplayLinkControl;
import com.huawei.hms.ml.scan.HmsScan;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.database.ChatFriendDbHelper;
import com.talsarel.school.database.ChatGroupDbHelper;
import com.talsarel.school.entitys.User;
import com.talsarel.school.entitys.gaojiao.SmartDevice;
import com.talsarel.school.entitys.gaojiao.SmartDeviceType;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.request.CourseStudentRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.photo.AppUpdater;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.BaseFragmentActivity;
import com.talsarel.school.modules.base.dialog.CastSearchDialog2;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.classroom.AttendanceActivity;
import com.talsarel.school.modules.notice.NoticeActivity;
import com.talsarel.school.modules.personalinformation.PersonalInformationActivity;
import com.talsarel.school.modules.scan.CaptureActivity;
import com.talsarel.school.modules.settings.ServiceOnlineActivity;
import com.talsarel.school.modules.settings.SettingsActivity;
import com.talsarel.school.service.NetStateReceiver;
import com.talsarel.school.service.UnReadCountListener;
import com.talsarel.school.teacher.course.TeaCourseFragment;
import com.talsarel.school.teacher.entitys.ServerConfig2;
import com.talsarel.school.teacher.entitys.UnderstandMark;
import com.talsarel.school.teacher.find.FindFragment;
import com.talsarel.school.teacher.homepage.TeacherHomeFragment;
import com.talsarel.school.teacher.mine.TeaMineFragment;
import com.talsarel.school.teacher.net.ControlCommandRequest;
import com.talsarel.school.teacher.address.GetAddressAndPortRequest;
import com.talsarel.school.teacher.net.course.CourseSchedRequest;
import com.talsarel.school.teacher.timetable.TeaScheduleFragment;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;
import org.tbbj.framework.utils.ConfigManager;

/**
 * Implements UnReadCountListener through noticeUnReadCount. It implements TransportListener
 * through onTransportData, and onCreate registers that as the casting SDK's transport callback.
 */
public class MainTeacherActivity extends BaseFragmentActivity implements UnReadCountListener,TransportListener {

    /**
     * Built by initTabs over the fragments list; it binds the tab radio group to the tab_content
     * container and reports tab changes to the listener set there.
     */
    public RadioTabController mFragmentTabAdapter;
    /**
     * The fifth tab, at index 4. When friend chats have unread messages, the tab listener scrolls
     * it back to the top as it is selected.
     */
    private TeaMineFragment messageFragment;
    /**
     * The fourth tab. Its webView decides what the back key does in onKeyDown, so initTabs must
     * have created it before any key event arrives.
     */
    private FindFragment rollTabFragment;
    private TeaScheduleFragment courseFragment;
    /**
     * Chat badge, written by handler messages 0 (friend chats, with a number) and 1 (group chats,
     * visibility only).
     */
    private TextView unreadBadgeView;
    /**
     * Notice badge; setTips writes the sum of the two stored notice counters here.
     */
    private TextView noticeTipsView;
    /**
     * A single dialog shared by both kinds of push alert in jpushAlertDialog. The push receiver
     * dismisses it when it gets a "点击" broadcast.
     */
    public CustomAlertDialog dialog;
    /**
     * Replaced with a new Timer in onCreate and cancelled and cleared in onDestroy.
     */
    private Timer timer;
    /**
     * Created once in onCreate. onDestroy calls its OnUnregisterReceiver without a null check, so
     * it has to exist before the activity is destroyed.
     */
    public CastSearchDialog2 leBoDialog;
    /**
     * Assigned from getApplicationContext in onCreate before initTabs, which writes mIsHaveClass
     * through it. The menu and the roll call read the current course and schedule ids from it.
     */
    private SchoolApplication schoolApp;
    private PopupWindow menuPopup;
    private View popupView;
    private NetStateReceiver netStateReceiver;
    private JpushSendAlertDialogReceive jpushReceiver;
    private ViewGroup tabsGroup;
    /**
     * The last traffic-light result stored by updateRedGreen. showPopupWindow paints the light
     * from this field, so the light reflects the response before the request it fires.
     */
    private UnderstandMark redGreenStatus;
    // 教师设备信息（地址和端口号）
    private ServerConfig2 selectedDevice;
    // 解锁标志
    private String unlockTag = "3";
    /**
     * Both tags are compared literally in sendLessonCommand: "3" is the unlock step and "1" the
     * start-of-class step. If either value changes here without changing those checks, the reply
     * is not routed and no toast or follow-up message is sent.
     */
    private String lessonTag = "1";
    // 扫码结果
    private String scanResult = "";
    /**
     * The order fixes the tab indices: 0 home, 1 schedule, 2 course, 3 find, 4 mine. The tab
     * listener's index 4 check depends on this order.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    public HpplayLinkControl mHpplayLinkControl;
    /**
     * Launch extras read in onCreate. A non-empty "notice" extra together with "mykey" equal to
     * "2" opens the notice screen one second after start.
     */
    private Bundle intentExtras;
    private String noticeExtra = "";
    private String myKeyExtra = "";
    /**
     * Read from the launch intent's "update" extra, which defaults to true. It is checked only
     * when the delayed task fires three seconds after onCreate, so a change before then still
     * takes effect.
     */
    public boolean mUpdate = true;

    /**
     * Prefix of the push alias, resolved in onCreate through two reads from sp_school.
     */
    private String schoolKey = "";

    /**
     * Raised by setTips(4) when either stored notice counter is nonzero.
     */
    public boolean hasNewNotices = false;//新通知通告提醒标志；

    private static final String hpplayAppKey = "YOUR_HPPLAY_APP_KEY";
    /**
     * Requested together in onCreate with request code 0 when READ_CALENDAR is not granted.
     */
    private static String[] calendarPermissions = {
            "android.permission.READ_CALENDAR","android.permission.WRITE_CALENDAR"

    };
    
    /** 删除通知 **/
    private void cancelNotification() {
        // cancel(int) removes the notification posted with this same id and no tag. Using a
        // resource id as the number works only if the code that posts the notification uses the
        // same value.
        NotificationManager mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(R.string.notify_id);
    }

    /**
     * Bound to the looper of the thread that constructs the activity, so callbacks from other
     * threads post numbered messages here to change views. The codes are: 0 friend-chat badge, 1
     * group-chat badge, 3 notice refresh, 4 update check, 6 toast of msg.obj, and 10 and 13 for
     * the two unlock steps. Returning false lets Handler.handleMessage run afterwards, and by
     * default that does nothing.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Shows the count itself: for example, 5 unread shows "5". Zero hides the
                    // badge with INVISIBLE, so it keeps its layout space.
                    int unReadCount = ChatFriendDbHelper.getInstance(mContext)
                            .getAllUnreadCount(
                                    schoolApplication.getCurrentUserId());
                    if (unReadCount > 0) {
                        unreadBadgeView.setVisibility(View.VISIBLE);
                        unreadBadgeView.setText(unReadCount + "");
                    } else {
                        unreadBadgeView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 1:
                    // Group chats only toggle visibility and leave whatever number message 0 last
                    // wrote.
                    if (ChatGroupDbHelper.getInstance(mContext)
                                    .getAllUnreadCount(
                                            schoolApplication.getCurrentUserId()) > 0) {
                        unreadBadgeView.setVisibility(View.VISIBLE);
                    } else {
                        unreadBadgeView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 3:
                   // Reached through noticeUnReadCount. setTips(4) redraws the notice badge,
                   // raises hasNewNotices when a counter is nonzero, and then posts message 0.
                   setTips(4);
                    break;
                case 4:
                    // Posted three seconds after onCreate while mUpdate is true. The exit callback
                    // ends the whole process through exit, not just this screen.
                    AppUpdater.getUpdateInstance()
                            .checkUpdate(MainTeacherActivity.this, true, new AppUpdater.ExitListener() {
                                @Override
                                public void onExitListener() {
                                    exit();
                                }
                            });
                    break;
                case 6:
                    String message = (String) msg.obj;
                    ToastUtils.showCustomTextToast(MainTeacherActivity.this, message);
                    break;
                // Sent by fetchDevice with the device address. A null payload is dropped, so no
                // command goes out and selectedDevice keeps its previous value.
                case 10:
                    if (msg.obj != null) {
                        selectedDevice = (ServerConfig2) msg.obj;
                        // First step: the unlock command with tag "3" and the scanned text. A
                        // reply with status "0" posts message 13.
                        sendLessonCommand(
                                selectedDevice.getAddress(),
                                selectedDevice.getPort(),
                                scanResult, unlockTag);
                    }
                    break;
                // Uses the selectedDevice stored by message 10 in the same flow, because
                // sendLessonCommand posts 13 only after a successful unlock reply.
                case 13:
                        sendLessonCommand(
                                selectedDevice.getAddress(),
                                selectedDevice.getPort(),
                                scanResult, lessonTag);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * A Handler subclass bound to the creating thread, where code 1 toasts msg.obj. connectmethod
     * posts its unsupported-device toasts here, and onCreate uses this handler only for
     * postDelayed.
     */
    private Handler toastHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtils.showCustomTextToast(mContext, (String) msg.obj);
                    break;

                default:
                    break;
            }
        };
    };

    /*** 点名 **/
    private void startRollCall(String courseId, String courseSchedId) {
        // Requests the student list for a course and a schedule entry. It then opens
        // AttendanceActivity with that list, or posts message 6 when the items are null or empty.
        CourseStudentRequest req = new CourseStudentRequest(
                schoolApplication.sUser.getId(), courseId, courseSchedId);
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse _resp,
                                   BaseHttpRequest request, ControlRunnable controlRunnable) {
                PagedListResponse resp = (PagedListResponse) _resp;
                ArrayList<Student> studentLists = new ArrayList<Student>();
                if (resp.items != null && resp.items.size() > 0) {
                    // Copies the items into an ArrayList because that is the concrete type handed
                    // to putExtra. The cast assumes the response items are Student objects.
                    for (Student student : (List<Student>) resp.items) {
                        studentLists.add(student);
                    }
                    // Starting the activity is handed to MainThreadHandler instead of being done
                    // inside the network callback.
                    MainThreadHandler.getHandlerPostUI(new Runnable() {
                        @Override
                        public void run() {
                            Intent it = new Intent(mContext,
                                    AttendanceActivity.class);
                            it.putExtra("students", studentLists);
                            // These extras read schoolApp.curCourseId and curGID directly, not the
                            // parameters. The only caller passes those same fields, so the values
                            // match.
                            it.putExtra("course_id", schoolApp.curCourseId);
                            it.putExtra("courseSched_id", schoolApp.curGID);
                            it.putExtra("tag", "0");
                            mContext.startActivity(it);
                        }
                    });
                } else {
                    handler.sendMessage(handler.obtainMessage(6, "暂无学生信息"));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(req, listener);
    }

    /*** READ_CALENDAR 和 WRITE_CALENDAR同属于一个权限组 */
    private boolean hasPermission(Context context, String permission) {
        // Compares against PERMISSION_GRANTED, so a denied permission and one never asked for both
        // return false.
        int permissionState = ContextCompat.checkSelfPermission(context, permission);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /** 发送上课指令 **/
    private void sendLessonCommand(String ip, String portNo, String QRCode,
                                   final String tag) {
        // Sends one control command to the device at ip and portNo, carrying the scanned text and
        // a tag. Replies are routed by tag: on success, "3" posts 13, which sends "1" next, while
        // "1" only reports with a toast. Any other tag gets no message, and a null response does
        // nothing.
        ControlCommandRequest req = new ControlCommandRequest(ip, portNo,
                QRCode, tag);
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse _resp,
                                   BaseHttpRequest request, ControlRunnable controlRunnable) {
                StatusInfoResponse resp = (StatusInfoResponse) _resp;
                if (resp != null) {
                    String status = resp.status;
                    if (tag.equals("3")) {
                        // Status "0" is the only success value; any other string, or a null
                        // status, counts as failure.
                        if ("0".equals(status)) {
                            handler.sendMessage(handler.obtainMessage(13, "解锁成功"));
                        } else {
                            handler.sendMessage(handler.obtainMessage(6, "解锁失败"));
                        }
                    } else if (tag.equals("1")) {
                        if ("0".equals(status)) {
                            handler.sendMessage(handler.obtainMessage(6, "上课指令发送成功"));
                        } else {
                            handler.sendMessage(handler.obtainMessage(6, "上课指令发送失败"));
                        }
                    }
                }
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errResponse,
                                BaseHttpRequest request, ControlRunnable controlRunnable) {
                // A null error response produces no toast, so the user sees nothing in that case.
                if (errResponse != null) {
                    if (tag.equals("3")) {
                        handler.sendMessage(handler.obtainMessage(6, "解锁失败"));
                    } else if (tag.equals("1")) {
                        handler.sendMessage(handler.obtainMessage(6, "上课指令发送失败"));
                    }
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(req, listener, errorListener);
    }

    /** 获取教师设备Ip地址和端口号 **/
    private void fetchDevice() {
        // Asks the server for the classroom device's address and port and forwards the reply
        // object as message 10, which starts the unlock command. An error with a non-null response
        // posts a poor-network toast through message 6.
        GetAddressAndPortRequest request = new GetAddressAndPortRequest();
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse _resp,
                                   BaseHttpRequest request, ControlRunnable controlRunnable) {
                ObjectResponse response = (ObjectResponse) _resp;
                if (response != null) {
                    // The cast assumes the data is a ServerConfig2. Null data still reaches
                    // message 10, which drops it.
                    ServerConfig2 way = (ServerConfig2) response.data;
                    handler.sendMessage(handler.obtainMessage(10, way));
                }
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errResponse,
                                BaseHttpRequest request, ControlRunnable controlRunnable) {
                if (errResponse != null) {
                    handler.sendMessage(handler.obtainMessage(6, "当前网络状态不佳"));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, listener, errorListener);
    }

    /** 按手机品牌打开投屏（Miracast）设置界面 **/
    public void connectmethod() {

        // Opens the screen-casting settings suited to the handset. Brands are compared with ==, so
        // exactly one branch runs, and any unlisted brand falls to the last else. Each branch has
        // a minimum SDK below which it posts a toast to toastHandler. Otherwise it starts an
        // intent for a settings action or a fixed component, with FLAG_ACTIVITY_NEW_TASK so the
        // start does not depend on which Context mContext holds.
        SmartDevice sd = new SmartDevice();
        if (sd.getProductBrand() == SmartDeviceType.PRODUCT_Nexus) {

            // Example: SDK 16 posts the toast, and SDK 17 or higher opens the wifi display
            // settings action.
            if (sd.getSDKVersion() < 17) {
                toastHandler.obtainMessage(1, "您的手机不支持Miracast!!").sendToTarget();
            } else {

                Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent); // 跳转界面
            }

        } else if (sd.getProductBrand() == SmartDeviceType.PRODUCT_Samsung) {
            if (sd.getSDKVersion() < 17) {
                toastHandler.obtainMessage(1, "您的手机不支持Miracast!!").sendToTarget();

            } else {
                Intent intent = new Intent("com.sec.android.allshare.intent.action.CAST_START");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent); // 跳转界面

            }

        } else if (sd.getProductBrand() == SmartDeviceType.PRODUCT_LG) {

            // This branch and the next accept SDK 16, one level lower than most other branches.
            if (sd.getSDKVersion() < 16) {
                toastHandler.obtainMessage(1, "您的手机不支持Miracast!!").sendToTarget();

            } else {
                Intent intent = new Intent("android.settings.WIFI_SCREEN_SHARE");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent); // 跳转界面
            }

        } else if (sd.getProductBrand() == SmartDeviceType.PRODUCT_Xiaomi) {

            // Trace: SDK 15 toasts, SDK 16 opens the WFD settings action, and SDK 17 to 22 open
            // wifi display settings. Above 22, the device model string picks the screen, compared
            // with equals, so case and spacing must match exactly.
            if (sd.getSDKVersion() < 16) {
                toastHandler.obtainMessage(1, "Sorry,you phone can't support mirorcast!!").sendToTarget();
            } else if (sd.getSDKVersion() == 16) {
                Intent intent = new Intent("com.qualcomm.wfd.service.WFD_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent); // 跳转界面
            } else if (sd.getSDKVersion() <= 22) {
                Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent); // 跳转界面
            } else if (sd.getDeviceModel().equals("MI 3C")) {

                Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent); // 跳转界面
            } else if (sd.getDeviceModel().equals("MI 3")) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent); // 跳转界面
            } else if (sd.getDeviceModel().equals("Redmi Note 4")) {
                Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent); // 跳转界面
            } else {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.xiaomi.miplay", "com.xiaomi.miplay.ui.DeviceListActivity"));


            }

        } else if (sd.getProductBrand() == SmartDeviceType.PRODUCT_Docomo) {

            if (sd.getSDKVersion() < 17) {
                toastHandler.obtainMessage(1, "您的手机不支持Miracast!!").sendToTarget();
            } else {
                Intent intent = new Intent("android.settings.DISPLAY_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent); // 跳转界面
            }

        } else if (sd.getProductBrand() == SmartDeviceType.PRODUCT_ZTE) {
            if (sd.getSDKVersion() < 17) {
                toastHandler.obtainMessage(1, "您的手机不支持Miracast!!").sendToTarget();
            } else {
                Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent); // 跳转界面
            }

        } else if (sd.getProductBrand() == SmartDeviceType.PRODUCT_HUAWEI) {
            // Here SDK 17 itself is rejected with <=. SDK 18 to 22 fall to the last else and open
            // wifi display settings, while 23 and above open a fixed device-list component in
            // another package. Example: SDK 22 opens WIFI_DISPLAY_SETTINGS. startActivity throws
            // ActivityNotFoundException when no installed app handles an intent.
            if (sd.getSDKVersion() <= 17) {
                toastHandler.obtainMessage(1, "您的手机不支持Miracast!!").sendToTarget();
            } else if (sd.getSDKVersion() > 22) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.huawei.android.airsharing", "com.huawei.android.airsharing.player.DeviceListActivity"));
                mContext.startActivity(intent); // 跳转界面
            } else {
                Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent); // 跳转界面
            }


        } else if (sd.getProductBrand() == SmartDeviceType.PRODUCT_HTC) {
            if (sd.getSDKVersion() < 17) {
                toastHandler.obtainMessage(1, "您的手机不支持Miracast!!").sendToTarget();
            } else {
                Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent); // 跳转界面
            }

        } else if (sd.getProductBrand() == SmartDeviceType.PRODUCT_CoolPAd) {
            if (sd.getSDKVersion() < 17) {
                toastHandler.obtainMessage(1, "未破解手机类型,版本号太低,不支持miracast!!").sendToTarget();
            } else {
                // This branch opens the general wifi settings and adds a dialog telling the user
                // which menu item to pick. runOnUiThread keeps the dialog on the UI thread
                // whichever thread calls connectmethod.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent); // 跳转界面
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        new AlertDialog.Builder(MainTeacherActivity.this)
                                .setTitle("提示").setMessage("请点击手机屏幕左下menu键，选择“WLAN直连”并连接相应设备！")
                                .setPositiveButton("确定", null).show();
                    }
                });
            }


        } else if (sd.getProductBrand() == SmartDeviceType.PRODUCT_VIVO) {
            if (sd.getSDKVersion() < 17) {
                toastHandler.obtainMessage(1, "未破解手机类型,版本号太低,不支持miracast!!").sendToTarget();
            } else {
                Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent); // 跳转界面
            }


        } else if (sd.getProductBrand() == SmartDeviceType.PRODUCT_OPPO) {
            if (sd.getSDKVersion() < 17) {
                toastHandler.obtainMessage(1, "未破解手机类型,版本号太低,不支持miracast!!").sendToTarget();
            } else {
                Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent); // 跳转界面
            }


        } else {
            // Unlisted brands get the same wifi settings screen plus a dialog asking the user to
            // find and switch on casting themselves.
            if (sd.getSDKVersion() < 17) {
                toastHandler.obtainMessage(1, "未破解手机类型,版本号太低,不支持miracast!!").sendToTarget();
            } else {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent); // 跳转界面
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(MainTeacherActivity.this)
                                .setTitle("提示").setMessage("未找到您手机miracast确切的对应位置，请确认并打开您手机miracast并连接对应设备！")
                                .setPositiveButton("确定", null).show();
                    }
                });

            }

        }

    }

    /**
     * 退出方法
     */
    public void exit() {
        // Clears the posted notification first, then finishes and ends the process. System.exit(0)
        // stops everything running in the process, not only this screen.
        cancelNotification();
        finish();
        System.exit(0);
    }


    /**
     * One dialog instance is reused for both kinds. A new push replaces its title, text and
     * buttons even while it is visible, and show is skipped when it is already showing. tag "1" is
     * a class reminder, and any other tag, or none, is treated as a notice.
     */
    public void jpushAlertDialog(String content,String tag) {
        if("1".equals(tag)){ //上课提醒
            if (dialog == null) {
                dialog = new CustomAlertDialog(mContext, R.style.ShadowCustomDialog);
            }
            dialog.setTitle(-1, "上课提醒");
            dialog.setMessage(content);
            dialog.setOkButton("详情", -1,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The details button opens MainActivity and clears every push
                            // notification of the app.
                            Intent intent = new Intent(mContext, MainActivity.class);
                            mContext.startActivity(intent);
                            JPushInterface.clearAllNotifications(mContext);
                        }
                    });
            dialog.setCancelButton("取消", -1,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }

                    });
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }else { //通知通告
            if (dialog == null) {
                dialog = new CustomAlertDialog(mContext, R.style.ShadowCustomDialog);
            }
            dialog.setTitle(-1, "通知");
            dialog.setMessage(content);
            dialog.setOkButton("详情", -1,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The notice variant also calls setTips(3), which zeroes both stored
                            // notice counters and hides the notice badge.
                            Intent intent = new Intent(mContext, NoticeActivity.class);
                            mContext.startActivity(intent);
                            setTips(3);
                            JPushInterface.clearAllNotifications(mContext);
                        }
                    });
            dialog.setCancelButton("取消", -1,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }

                    });
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }


    }
    @Override
    public void noticeUnReadCount() {
        // Posts message 3 so that setTips(4) runs on the handler's thread, whichever thread
        // delivers the unread callback.
        handler.sendEmptyMessage(3);
    }


    /**
     * 退出方法
     */
    public void quit() {
        // Same as exit, except that the posted notification stays in the shade.
        finish();
        System.exit(0);
    }

    /**
     * Redraws the notice badge from the stored counters "newnotice" and "newinfonum". For any what
     * other than 1, it also posts message 0 to redraw the chat badge. what 3 clears both counters,
     * what 4 raises hasNewNotices, and 0 only redraws. Example: with newnotice 2 and newinfonum 1,
     * what 0 shows "3". With what 3, the first block zeroes newnotice, and the second block then
     * shows "1" before zeroing newinfonum, ending with both counters at 0 and the badge hidden.
     */
    public void setTips(int what) {


        // 通知通告
        if (ConfigManager.getInstance(mContext).loadInt("newnotice") == 0 && ConfigManager.getInstance(mContext).loadInt("newinfonum") == 0) {
            noticeTipsView.setVisibility(View.INVISIBLE);
        } else {
            noticeTipsView.setVisibility(View.VISIBLE);
            noticeTipsView.setText((ConfigManager.getInstance(mContext).loadInt("newnotice") + ConfigManager.getInstance(mContext).loadInt("newinfonum")) + "");
            if (what == 3) {
                ConfigManager.getInstance(mContext).putInt("newnotice", 0);
                noticeTipsView.setVisibility(View.INVISIBLE);
            }
            if(what == 4){
                hasNewNotices = true;
            }
        }
        // Reads both counters again because the block above may have zeroed newnotice, so this
        // pass sees the updated total.
        if (ConfigManager.getInstance(mContext).loadInt("newnotice") == 0 && ConfigManager.getInstance(mContext).loadInt("newinfonum") == 0) {
            noticeTipsView.setVisibility(View.INVISIBLE);
        } else {
            noticeTipsView.setVisibility(View.VISIBLE);
            noticeTipsView.setText((ConfigManager.getInstance(mContext).loadInt("newnotice") + ConfigManager.getInstance(mContext).loadInt("newinfonum")) + "");
            if (what == 3) {
                ConfigManager.getInstance(mContext).putInt("newinfonum", 0);
                noticeTipsView.setVisibility(View.INVISIBLE);
            }
        }

        // what 1 skips the chat badge refresh; every other value, including 0, 3 and 4, posts
        // message 0.
        if (what != 1) {
            // 消息未读数
            handler.sendEmptyMessage(0);
        }
    }

    public void setTipsFG(int what) {
        // Forwards what as a handler message code, so callers get the handler switch directly. For
        // example, 4 starts an update check and 0 redraws the chat badge. A code the switch does
        // not list does nothing.
        handler.sendEmptyMessage(what);
    }

    private void initTabs() {
        // Clears the list first so a second call does not append another set of five fragments.
        fragments.clear();
        messageFragment = new TeaMineFragment();
        rollTabFragment = new FindFragment();
        courseFragment = new TeaScheduleFragment();
        fragments.add(new TeacherHomeFragment());
        fragments.add(courseFragment);
        fragments.add(new TeaCourseFragment());
        fragments.add(rollTabFragment);
        fragments.add(messageFragment);
        // Setting this to 1 makes showPopupWindow hide the shangketab section of the menu.
        schoolApp.mIsHaveClass = 1;

        tabsGroup = (ViewGroup) findViewById(R.id.tabs_rg);
        tabsGroup.setVisibility(View.VISIBLE);
        mFragmentTabAdapter = new RadioTabController(this, fragments,
                R.id.tab_content, tabsGroup);

        mFragmentTabAdapter
                .setOnRgsExtraCheckedChangedListener(new RadioTabController.TabCheckedListener() {

                    @Override
                    public void OnRgsExtraCheckedChanged(ViewGroup radioGroup,
                                                         int checkedId, int index) {
                        System.out.println("Extra---- " + index + " checked!!! ");
                        //index从0开始
                        if (index == 4) {
                            if (ChatFriendDbHelper.getInstance(mContext).getAllUnreadCount(schoolApplication.getCurrentUserId()) > 0) {
                                // 提醒刷新消息列表
                                messageFragment.moveSmoothScroll(0);
                            }

                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedState) {

        // With saved state, the activity restores the user and the API domain, finishes itself,
        // and starts the app's launcher intent. The app then restarts from its entry screen
        // instead of rebuilding this one. The rest of onCreate still runs on the finishing
        // instance.
        if (savedState != null) {
            schoolApplication.sUser = (User) savedState.getSerializable("sUser");
            String domain = savedState.getString("domain");
            ApiConfig.getInstance().setDomain(domain);
            finish();
            Context context = SchoolApplication.getInstance();
            PackageManager pkManager = context.getPackageManager();
            Intent intent = pkManager
                    .getLaunchIntentForPackage("com.talsarel.school");
            SchoolApplication.getInstance().startActivity(intent);
        }
        /**动态申请权限*/
        if (!hasPermission(this, "android.permission.READ_CALENDAR")){
            ActivityCompat.requestPermissions(
                    this,
                    calendarPermissions,
                    0
            );
        }

        /**初始化乐播SDK功能代码:*/
        //获取单例,获取HpplayLinkControl实例。
        mHpplayLinkControl = HpplayLinkControl.getInstance();
        // The casting SDK is set up before super.onCreate. It registers this activity as its
        // transport callback, and onTransportData receives those calls.
        mHpplayLinkControl.setDebug(true);
        //初始化,传递appkey。
        mHpplayLinkControl.initHpplayLink(this, hpplayAppKey);
        //注册回调
        mHpplayLinkControl.setTransportCallBack(this);

        super.onCreate(savedState);
        setContentView(R.layout.activity_tea_maintab);

        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            noticeExtra = intentExtras.getString("notice");
            myKeyExtra = intentExtras.getString("mykey");
        }
        // Only the extras are checked now; the runnable checks "mykey" one second later. A
        // non-empty "notice" with any other key schedules the runnable, but it opens nothing.
        if (noticeExtra != null && !noticeExtra.equals("")) {
            toastHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if ("2".equals(myKeyExtra)) {
                        Intent intent = new Intent(MainTeacherActivity.this,
                                NoticeActivity.class);
                        startActivity(intent);
                    }
                }
            }, 1000);
        }
        // Push is resumed, and the device is tagged "1" for the teacher side, with an alias built
        // from a school key and the current user id.
        JPushInterface.resumePush(mContext);
        Set<String> set = new HashSet<String>();
        set.add("1"); //老师端
        schoolKey = schoolApplication.sp_school.getString("school_id","");
        // Two-step lookup: "school_id" yields a key, and the value stored under that key becomes
        // schoolKey. Example: school_id "42", with "42" mapped to "abc", gives the alias "abc_7"
        // for user 7.
        schoolKey = schoolApplication.sp_school.getString(schoolKey, "");
        
        JPushInterface.setAliasAndTags(MainTeacherActivity.this, schoolKey +"_" +SchoolApplication.getInstance().getCurrentUserId(), set, aliasCallback);

        schoolApp = (SchoolApplication) getApplicationContext();
        netStateReceiver = new NetStateReceiver(this);
        jpushReceiver = new JpushSendAlertDialogReceive();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        schoolApplication.getSubjectData();
        // The major list is fetched only when empty, so a list already loaded in the application
        // is reused.
        if (schoolApplication.majorList.size() == 0) {//主修
            schoolApplication.getMajorList();
        }
        // Both badge views must be found before setTips(0), which writes to them.
        noticeTipsView = (TextView) findViewById(R.id.tipsDTextView);
        unreadBadgeView = (TextView) findViewById(R.id.tipsETextView);
        initTabs();
        setTips(0);
        mUpdate = getIntent().getBooleanExtra("update", true);
        // A single-thread scheduler. Calling shutdown right after schedule still lets the delayed
        // task run, because by default delayed tasks already queued execute after shutdown, and
        // the thread then ends.
        ScheduledExecutorService mExecutor = Executors
                .newScheduledThreadPool(1);
        mExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                if (mUpdate) {
                    handler.sendEmptyMessage(4);
                }
            }
        }, (long) 3000, TimeUnit.MILLISECONDS); // 3秒
        mExecutor.shutdown();
        // Any earlier timer is cancelled before a new one replaces it. onDestroy cancels whichever
        // timer is current.
        if (timer != null) {
            timer.cancel();
            timer = null;
            timer = new Timer();
        } else {
            timer = new Timer();
        }
        // Connectivity changes go to netStateReceiver. Both receivers registered here are
        // unregistered in onDestroy, so any receiver added here needs a matching unregister there.
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netStateReceiver, filter);
        IntentFilter filter1 = new IntentFilter("jpushSendDialog_school");
        // RECEIVER_NOT_EXPORTED limits the "jpushSendDialog_school" action to broadcasts sent from
        // inside the app.
        ContextCompat.registerReceiver(this, jpushReceiver, filter1,
                ContextCompat.RECEIVER_NOT_EXPORTED);

        if (leBoDialog == null) {
            leBoDialog = new CastSearchDialog2(mContext, R.style.ButtomDialogStyle);
        }
    }

    /**
     * The outcome of the alias and tag registration is ignored, so a failed registration is
     * neither reported nor retried here.
     */
    private TagAliasCallback aliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {

        }
    };

    @Override
    public void onTransportData(Object o) {

    }

    /**
     * Relays push events into the UI. A "点击" message dismisses the shared dialog and clears the
     * notice counters through setTips(3). Any other message opens jpushAlertDialog with the
     * broadcast's "tag" extra, where "1" means a class reminder. As an inner class, it uses the
     * activity's fields and methods directly.
     */
    public class JpushSendAlertDialogReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context con, Intent intent) {
            String message = intent.getStringExtra("message");
            String tag = intent.getStringExtra("tag");
            if (message.equals("点击")) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                setTips(3);
            } else {
                jpushAlertDialog(message,tag);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate set up: both receivers, the timer, the cast dialog's receiver and
        // the casting connection. unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered, so these calls must stay paired with the registrations
        // in onCreate.
        super.onDestroy();
        unregisterReceiver(jpushReceiver);
        unregisterReceiver(netStateReceiver);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        leBoDialog.OnUnregisterReceiver();
        mHpplayLinkControl.castDisconnectDevice();

    }

    /** 返回键：网页可后退时后退，否则回到桌面 **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A missing web view is treated like one with no history. Every back press is consumed by
        // returning true, so this activity stays alive in the background instead of finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WebView webView = rollTabFragment.webView;
            if (webView == null) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                return true;
            }
            if (!webView.canGoBack()) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                return true;
            }
            rollTabFragment.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity with the application each time it comes to the front. It also
        // reloads the two service URLs from sp_school, so a value saved elsewhere takes effect on
        // return.
        schoolApplication.iNoticeTabActivity = this;

        SchoolApplication.VE_URL = schoolApplication.sp_school.getString("school_veurl", "");
        SchoolApplication.schoolMasterServiceURL = schoolApplication.sp_school.getString("schoolMasterServiceURL","");
        Log.e("Main_VE_URL", SchoolApplication.VE_URL);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is passed to the casting SDK before this class
        // looks at it.
        mHpplayLinkControl.castStartMirrorResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Code 1 clears the notice counters and hides the notice badge.
            if (requestCode == 1) {
                setTips(3);
            }
            // Code 0 is the scan started from the menu. Its display text is kept in scanResult for
            // the unlock command. Text containing the iclassroom tcp path switches to casting
            // setup, and any other text starts the unlock flow through fetchDevice.
            if (requestCode == 0) { // 扫码
                HmsScan obj = data
                        .getParcelableExtra("scanResult");
                String result = obj.getShowResult();
                scanResult = result;
                if (result.contains("iclassroom/tcp_scoket_new.shtml?method=sendTcp&QRcodeIP")) {
                    connectmethod();
                } else { // 正常扫码
                    fetchDevice();
                }
            }
        }
    }

    /**
     * Builds the drop-down menu and shows it anchored below v. It is rebuilt on every call,
     * replacing both menuPopup and popupView, and most items dismiss it when tapped.
     */
    public void showPopupWindow(View v) {
        popupView = View.inflate(mContext, R.layout.popup_teacher_menu_main, null);
        LinearLayout bg_ll = (LinearLayout) popupView.findViewById(R.id.bg_ll);
        TextView nameTextView = (TextView) popupView.findViewById(R.id.nameTextView);
        // The nickname is shown only when it is non-empty; otherwise the layout's default text
        // stays.
        if (!TextUtils.isEmpty(schoolApplication.sUser.getNickName())) {
            nameTextView.setText(schoolApplication.sUser.getNickName());
        }

        ImageView headImageView = (ImageView) popupView.findViewById(R.id.headImageView);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.iv_head);
        options.error(R.drawable.iv_head);
        // Genders 1 and 2 load the same avatar and background. Any other value keeps the layout's
        // defaults and loads no picture. Both the placeholder and the error image are iv_head.
        if (schoolApplication.sUser.getGender() == 1) { // 男
            Glide.with(mContext).load(schoolApplication.sUser.getPicUrl()).apply(options).into(headImageView);
            bg_ll.setBackground(getResources().getDrawable(R.drawable.menu_bg));
        } else if (schoolApplication.sUser.getGender() == 2) { // 女
            Glide.with(mContext).load(schoolApplication.sUser.getPicUrl()).apply(options).into(headImageView);
            bg_ll.setBackground(getResources().getDrawable(R.drawable.menu_bg));
        }
        View codeSign_ll = popupView.findViewById(R.id.codeSignLayout);//扫一扫
        View name_ll = popupView.findViewById(R.id.nameLayout);
        View control_ll = popupView.findViewById(R.id.control_ll); // 课堂管理
        View discussion_ll = popupView.findViewById(R.id.discussion_ll); // 讨论
        View setting_ll = popupView.findViewById(R.id.settingsLayout); // 设置
        View my_info_ll = popupView.findViewById(R.id.myInfoLayout); // 个人信息
        View serviceLayout = popupView.findViewById(R.id.serviceLayout); // 客服

        ViewGroup shangketabLayout = (ViewGroup) popupView.findViewById(R.id.shangketabLayout);

        // initTabs sets mIsHaveClass to 1, so this section stays hidden unless the value is later
        // set back to 0.
        if (schoolApp.mIsHaveClass == 0) {
            shangketabLayout.setVisibility(View.VISIBLE);
        } else if (1 == schoolApp.mIsHaveClass) {
            shangketabLayout.setVisibility(View.GONE);
        }

        codeSign_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuPopup.dismiss();

                // Request code 0 routes the scan result back to onActivityResult, which then
                // starts either casting setup or unlocking.
                Intent it = new Intent(mContext, CaptureActivity.class);
                it.putExtra("flag", "deblocking");
                startActivityForResult(it, 0);
            }
        });
        control_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPopup.dismiss();
            }
        });
        discussion_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPopup.dismiss();
            }
        });
        ViewGroup dianming = (ViewGroup) popupView.findViewById(R.id.dianmingLayout);
        dianming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the application's current course and schedule ids, the same fields
                // startRollCall puts into its extras.
                startRollCall(schoolApp.curCourseId, schoolApp.curGID);
                menuPopup.dismiss();
            }
        });
        // The light image is looked up in the anchor view v, not in the menu. If v has no such
        // view, the lookup gives null and this block leaves the light alone.
        ImageView redGreenImageView = (ImageView) v.findViewById(R.id.redGreenImageView);

        // The request is asynchronous, so the colour below comes from an earlier response.
        // Example: on the first open, with no earlier response, redGreenStatus is null and the
        // light keeps its layout image. The new result reaches updateRedGreen, which repaints only
        // while the menu is showing.
        teacherGetStatus();
        if (redGreenImageView != null && redGreenStatus != null) {
            if (redGreenStatus.getColor().equals("green")) {
                redGreenImageView.setImageResource(R.drawable.green_light);
            } else if (redGreenStatus.getColor().equals("yellow")) {
                redGreenImageView.setImageResource(R.drawable.yellow_light);
            } else if (redGreenStatus.getColor().equals("red")) {
                redGreenImageView.setImageResource(R.drawable.red_light);
            } else {
                redGreenImageView.setImageResource(R.drawable.green_light);
            }
        }

        ViewGroup dengLayoutEntering = (ViewGroup) popupView.findViewById(R.id.honglvdengLayout);
        dengLayoutEntering.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a current schedule id there is nothing to show, so a toast is shown
                // instead of opening RedGreenActivity.
                if (TextUtils.isEmpty(schoolApplication.curGID)) {//当前课程
                    ToastHelper.getHandlerToastUI(mContext, "暂无数据");
                } else {
                    Intent intent = new Intent(mContext, RedGreenActivity.class);
                    startActivity(intent);
                }
                menuPopup.dismiss();
            }
        });

        setting_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuPopup.dismiss();

                Intent it = new Intent(mContext, SettingsActivity.class);
                startActivity(it);

            }
        });
        serviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuPopup.dismiss();

                Intent it = new Intent(mContext, ServiceOnlineActivity.class);
                startActivity(it);

            }
        });
        my_info_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuPopup.dismiss();
                Intent it = new Intent(mContext, PersonalInformationActivity.class);
                it.putExtra("flag", schoolApplication.isUserType);
                startActivity(it);

            }
        });


        // Passing focusable true lets touches outside the menu and the back key dismiss it. The
        // transparent background drawable is what enables outside-touch dismissal on older
        // platform versions.
        menuPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setBackgroundDrawable(new ColorDrawable(0));
        menuPopup.setTouchable(true);
        menuPopup.setAnimationStyle(R.style.popup_quote_condition_anim);
        menuPopup.showAsDropDown(v);
    }



    /**
     * 教师查看红绿灯的状态
     */
    public void teacherGetStatus() {

        // Fetches the current lesson's colour and the count of students marking it as not
        // understood. It returns at once when curGID is empty, so no request is sent without a
        // lesson.
        final SchoolApplication app = (SchoolApplication) mContext.getApplicationContext();
        if (TextUtils.isEmpty(app.curGID)) {//当前课程排课ID
            return;
        }
        CourseSchedRequest request = new CourseSchedRequest(
                app.getCurrentUserId(),
                app.curGID);
        ClientSession.getInstance().asynGetResponse(
                request,
                new IResponseListener() {
                    @Override
                    public void onResponse(BaseHttpResponse response,
                                           BaseHttpRequest req, ControlRunnable controlRunnable) {
                        UnderstandMark understandMark = new UnderstandMark();
                        // The cast assumes the response type, and the colour and count are copied
                        // into a fresh UnderstandMark.
                        CourseSchedRequest.CourseColorResponse resp = (CourseSchedRequest.CourseColorResponse) response;
                        understandMark.setColor(resp.color);
                        understandMark.setNoUnderstandNum(resp.noUnderstandNum);
                        // The redraw runs only while the application has mainActivity set;
                        // otherwise the result is discarded.
                        if (app.mainActivity != null) {
                            updateRedGreen(understandMark);
                        }
                    }
                }, null, null);
    }


    /**
     * Always keeps the mark for the next showPopupWindow. It redraws only while the menu is
     * showing and its content contains the light view.
     */
    public void updateRedGreen(final UnderstandMark understandMark) {
        this.redGreenStatus = understandMark;
        if (menuPopup != null && menuPopup.isShowing()) {
            View popup_layout = menuPopup.getContentView();
            if (popup_layout != null) {
                final ImageView redGreenLight = (ImageView) popup_layout.findViewById(R.id.redGreenImageView);
                if (redGreenLight != null) {
                    // The view changes are posted through MainThreadHandler because this method is
                    // called from the network response listener.
                    MainThreadHandler.getHandlerPostUI(new Runnable() {

                        @Override
                        public void run() {
                            if (popupView == null) {
                                return;
                            }
                            TextView barStatuText = (TextView) popupView
                                    .findViewById(R.id.barStatuText);
                            // Example: 3 students not understanding shows "3", while 0 clears the
                            // text.
                            barStatuText
                                    .setText(understandMark.getNoUnderstandNum() > 0 ? ""
                                            + understandMark.getNoUnderstandNum() : "");
                            // Any colour other than yellow or red, including unexpected strings,
                            // shows the green light.
                            if (understandMark.getColor().equals("green")) {
                                redGreenLight.setImageResource(R.drawable.green_light);
                            } else if (understandMark.getColor().equals("yellow")) {
                                redGreenLight.setImageResource(R.drawable.yellow_light);
                            } else if (understandMark.getColor().equals("red")) {
                                redGreenLight.setImageResource(R.drawable.red_light);
                            } else {
                                redGreenLight.setImageResource(R.drawable.green_light);
                            }
                        }
                    });

                }
            }
        }
    }
}
