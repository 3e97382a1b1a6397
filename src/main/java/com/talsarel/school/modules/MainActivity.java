/*
 * Runs the main tabbed screen of the student app. It builds the five tab fragments and wires push
 * notifications, screen casting, sign-in and the notice badges. Network callbacks from
 * ClientSession never touch views directly: they post numbered messages to mainHandler or
 * eventHandler, whose switch statements show toasts or dialogs and start activities on the main
 * looper. Some state is written by a callback and read later by a handler case, such as the sign
 * window, the push payload fields and the course videos, so it must be written before the message
 * is sent. onCreate must run first, because it sets up the static tab controller, the receivers
 * and the cast control that later methods use.
 */
package com.talsarel.school.modules;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import app.listener.TransportListener;
import com.hpplay.link.HpplayLinkControl;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.photo.AppUpdater;
import com.talsarel.school.database.ChatFriendDbHelper;
import com.talsarel.school.database.ChatGroupDbHelper;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.h.request.FixedPostRequest;
import com.talsarel.school.request.CourseVideoRequest;
import com.talsarel.school.request.OnlineInfoRequest;
import com.talsarel.school.h.sign.SignInRequest;
import com.talsarel.school.request.SignTimeRequest;
import com.talsarel.school.net.socket.SocketInfoRequest;
import com.talsarel.school.entitys.SocketInfo;
import com.talsarel.school.entitys.gaojiao.CourseVideo;
import com.talsarel.school.entitys.gaojiao.SignResult;
import com.talsarel.school.entitys.gaojiao.SignTime;
import com.talsarel.school.modules.base.BaseFragmentActivity;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.modules.base.dialog.CastSearchDialog;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.util.UiThreadPoster;
import com.talsarel.school.modules.blackboard.BlackBoardActivity;
import com.talsarel.school.modules.classroom.GaoDeMapActivity;
import com.talsarel.school.modules.classroom.ClassroomFragment;
import com.talsarel.school.modules.classroom.lineofclass.ClassroomSession;
import com.talsarel.school.modules.classroom.lineofclass.bean.InteractionDetails;
import com.talsarel.school.modules.communication.CommunicationFragment;
import com.talsarel.school.modules.course.CourseFragment;
import com.talsarel.school.modules.course.SendBarrageActivity;
import com.talsarel.school.modules.find.FindFragment;
import com.talsarel.school.modules.mine.MineFragment;
import com.talsarel.school.modules.mineregistration.MineRegistrationActivity;
import com.talsarel.school.modules.notice.NoticeActivity;
import com.talsarel.school.modules.personalinformation.PersonalInformationActivity;
import com.talsarel.school.modules.playback.PlayBackJpushVideoActivity;
import com.talsarel.school.modules.settings.ServiceOnlineActivity;
import com.talsarel.school.modules.settings.SettingsActivity;
import com.talsarel.school.modules.settings.ShareTouPingActivity;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.service.AutoSignBroadcastReceiver;
import com.talsarel.school.service.NetStateReceiver;
import com.talsarel.school.service.NoticeCountListener;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.util.DebugLogger;
import com.talsarel.school.util.ScreenCastHelper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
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
 * Implements TransportListener so the cast control can deliver data to onTransportData. Implements
 * NoticeCountListener so the notice badge can be refreshed through noticeUnReadCount.
 */
public class MainActivity extends BaseFragmentActivity implements TransportListener, NoticeCountListener {
    /**
     * Static so setCurrentFG can switch tabs without an instance. It is reassigned on every
     * onCreate, so it refers to the controller of the most recently created instance.
     */
    public static TabFragmentController mFragmentTabAdapter;

    /**
     * Cast control singleton: set up in onCreate, given mirror results in onActivityResult and
     * disconnected in onDestroy.
     */
    public HpplayLinkControl mHpplayLinkControl;
    private static final String hpplayAppId = "YOUR_HPPLAY_APP_KEY";

    /**
     * Tab order matters: 0 classroom, 1 course, 2 find, 3 communication, 4 mine. The tab listener
     * in onCreate tests index 3 to detect the communication tab.
     */
    public List<Fragment> fragments = new ArrayList<>();

    private PopupWindow popupWindow;
    private ClassroomFragment classroomFragment;
    private FindFragment findFragment;
    /**
     * Filled by initInteraction's response. The in-class SDK init at the end of the camera and
     * audio permission chain reads it, so that init uses the last details received.
     */
    private InteractionDetails interactionDetails;
    public static final String SHARE_TP_ACTION = "com.share_tp.action";
    private TextView tipsATextView;
    private TextView tipsBTextView;
    private TextView tipsCTextView;
    private TextView tipsDTextView;
    private TextView tipsETextView;
    private ViewGroup tabsGroup;
    private CustomAlertDialog alertDialog;
    /**
     * Makes the actual mirror connection once mainHandler reaches message 5.
     */
    private ScreenCastHelper mirrorHelper;

    /**
     * Notice text from the launch intent. When it is non-empty, onCreate opens NoticeActivity
     * after a delay.
     */
    private String pendingNotice = "";

    private ProgressDialog progressDialog;

    /**
     * Taken from the "update" launch extra, default true. When false, the startup update check is
     * skipped.
     */
    public boolean mUpdate = true;

    /**
     * Payload of the UDP broadcast sent before mirroring starts.
     */
    private String miracastMessage = "JYD_Student_Android_Open_Miracast";
    /**
     * Non-null only while a classroom picker is open. Both the finish click and the dismiss
     * listener reset it, so the next showClassroomDialog call builds a fresh dialog.
     */
    private ClassRoomSelectDialog classroomDialog;
    /**
     * Destination of the UDP broadcast. It is set from the classroom gateway or from the picker
     * before message 3 is queued.
     */
    private String targetIp;
    private String schoolId = "";
    private Bundle intentExtras;
    public CastSearchDialog leBoDialog;
    private JpushSendAlertDialogReceive jpushReceiver;

    /**
     * Replaced by fetchPlaybackVideos before it sends message 7, which searches this list for the
     * pushed id.
     */
    private List<CourseVideo> courseVideos = new ArrayList<>();

    /**
     * Created with no looper argument while the activity is constructed, so it runs on the main
     * looper. Message codes: 1 toast, 2 classroom picker, 3 broadcast then connect, 5 start
     * mirroring, 6 open the shared cast screen, 7 open playback, 8 sign-in success.
     */
    private Handler mainHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    ToastUtils.showCustomTextToast(mContext, (String) msg.obj);
                    break;
                }
                case 2: {
                    showClassroomDialog();
                    break;
                }
                // The UDP send blocks and sleeps, so it runs on a new thread. Message 5 is delayed
                // 2000 ms after the send, so the mirror connection is attempted only after the
                // broadcast has gone out.
                case 3: {
                    new Thread() {
                        @Override
                        public void run() {
                            sendBroadcastMessage(targetIp, 8067, miracastMessage);
                            mainHandler.sendEmptyMessageDelayed(5, 2000);
                        }
                    }.start();
                    break;
                }
                case 5: {
                    // mirrorHelper is created in onCreate; without it, no connection is made and
                    // no toast is shown.
                    if (mirrorHelper != null) {
                        mirrorHelper.connectmethod();
                        ToastUtils.showCustomTextToast(mContext, "开启投屏");
                    }
                    break;
                }
                // msg.obj is the classroom id from openTouPingScreen. An empty string is still
                // passed on when the course schedule id is "0".
                case 6: {
                    if (msg.obj != null) {
                        Intent intent = new Intent(MainActivity.this,
                                ShareTouPingActivity.class);
                        intent.putExtra("classroom_id", (String) msg.obj);
                        startActivity(intent);
                    }
                    break;
                }
                // The bundle values come from fetchPlaybackVideos, which has already replaced
                // courseVideos with the list being searched here.
                case 7: {
                    String rpId = msg.getData().getString("rpId");
                    String strTime = msg.getData().getString("strTime");
                    String endTime = msg.getData().getString("endTime");
                    int k = 0; //最后一个与rpId匹配的视频下标
                    for (int i = 0; i < courseVideos.size(); i++) {
                        if (rpId.equals(courseVideos.get(i).getId())) {
                            k = i;
                        }
                    }
                    // If no video id equals rpId, k stays 0 and the first video opens. With
                    // matches at indices 1 and 4, the loop leaves k at 4. The list is non-empty
                    // here, because message 7 is sent only when the response has items.
                    Intent intent = new Intent(mContext,
                            PlayBackJpushVideoActivity.class);
                    intent.putExtra("Teacher_url", courseVideos.get(k).getTeacher_url());
                    intent.putExtra("videoid", courseVideos.get(k).getId());
                    intent.putExtra("Courseware_url", courseVideos.get(k).getCourseware_url());
                    intent.putExtra("course_id", courseVideos.get(k).getCourseId());
                    intent.putExtra("courseSched_id", "");
                    intent.putExtra("panorama_url", courseVideos.get(k).getPanorama_url());
                    intent.putExtra("mobile_url", courseVideos.get(k).getMobile_url());
                    intent.putExtra("type", "4");
                    intent.putExtra("startTime", strTime);
                    intent.putExtra("endTime", endTime);
                    mContext.startActivity(intent);
                    break;
                }
                // Sent by submitSign after status "1". It shows the text, then reloads today's
                // lessons with the date in yyyyMMdd form, so the classroom tab shows the new sign
                // state.
                case 8: {
                    ToastUtils.showCustomTextToast(mContext, (String) msg.obj);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                    String todayDate = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                    classroomFragment.getLessonData(schoolApplication.sUser.id, todayDate, false);
                    break;
                }
            }
        }
    };


    /**
     * Order matters here. The fragments list must be filled before the tab controller is built.
     * setTips(0) must run after the badge views are found, because it does nothing while
     * tipsCTextView is null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHpplayLinkControl = HpplayLinkControl.getInstance();
        mHpplayLinkControl.setDebug(true);//打开调试
        mHpplayLinkControl.initHpplayLink(this, hpplayAppId);
        mHpplayLinkControl.setTransportCallBack(this);

        setContentView(R.layout.activity_maintab);

        // A non-null saved state means the system is recreating this activity. In that case the
        // package's launch intent is started from the application context.
        if (savedInstanceState != null) {
            Intent intent = SchoolApplication.getInstance().getPackageManager()
                    .getLaunchIntentForPackage(
                            "com.talsarel.school");
            SchoolApplication.getInstance().startActivity(intent);
        }

        mirrorHelper = new ScreenCastHelper(MainActivity.this, schoolApplication);

        // Registers this instance on the application object so other code can reach the main
        // screen, then asks the application for the socket host and port.
        schoolApplication.setDownloadService();
        schoolApplication.mainActivity = this;
        //获取socket的Ip与端口
        schoolApplication.getSocketInfo("1");

        // Stores density and scaledDensity in static fields of SchoolApplication, so other code
        // can read them without its own DisplayMetrics lookup.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        SchoolApplication.scaledDensity = dm.scaledDensity;
        SchoolApplication.density = dm.density;

        progressDialog = new ProgressDialog(MainActivity.this, R.style.Dialog_Sign);
        progressDialog.setMessage("文件正在下载...");

        //恢复极光推送
        JPushInterface.resumePush(mContext);

        JPushInterface.getRegistrationID(mContext);

        // The single tag "1" is applied to the user's push registration below.
        Set<String> tagSet = new HashSet<String>();
        tagSet.add("1");

        schoolId = schoolApplication.sp_school.getString("school_id", "");

        // Tags and alias are set only when a user id exists. The id is parsed as an int and used
        // as the sequence number, and the alias joins school id and user id. School "12" and user
        // "345" give alias "12_345" with sequence 345.
        if (SchoolApplication.getInstance().getCurrentUserId() != null && !SchoolApplication.getInstance().getCurrentUserId().equals("")) {
            JPushInterface.setTags(this, Integer.parseInt(SchoolApplication.getInstance().getCurrentUserId()), tagSet);
            JPushInterface.setAlias(this, Integer.parseInt(SchoolApplication.getInstance().getCurrentUserId()), schoolId + "_"
                    + SchoolApplication.getInstance().getCurrentUserId());
        }

        // Extras are null when the activity is launched without any, and then pendingNotice keeps
        // its empty default.
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            pendingNotice = intentExtras.getString("notice");
        }
        schoolApplication.getQxktSignTime();

        tipsATextView = (TextView) findViewById(R.id.tipsATextView);
        tipsBTextView = (TextView) findViewById(R.id.tipsBTextView);
        tipsCTextView = (TextView) findViewById(R.id.tipsCTextView);
        tipsDTextView = (TextView) findViewById(R.id.tipsDTextView);
        tipsETextView = (TextView) findViewById(R.id.tipsETextView);

        // Declared final so the tab listener below can scroll it to the top when the communication
        // tab is chosen.
        final CommunicationFragment secondFragment = new CommunicationFragment();
        findFragment = new FindFragment();
        classroomFragment = new ClassroomFragment();
        fragments.add(classroomFragment);
        fragments.add(new CourseFragment());
        fragments.add(findFragment);
        fragments.add(secondFragment);
        fragments.add(new MineFragment());

        tabsGroup = (ViewGroup) findViewById(R.id.tabs_rg);

        mFragmentTabAdapter = new TabFragmentController(this, fragments, R.id.tab_content, tabsGroup);
        mFragmentTabAdapter.setOnRgsExtraCheckedChangedListener(new TabFragmentController.TabCheckedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(ViewGroup group, int checkedId, int index) {
                System.out.println("Extra---- " + index + " checked!!! ");

                // Index 3 is the CommunicationFragment, added fourth above. A friend unread count
                // above zero scrolls its list to position 0.
                if (index == 3) {
                    if (ChatFriendDbHelper.getInstance(mContext).getAllUnreadCount(schoolApplication.getCurrentUserId()) > 0) {
                        secondFragment.moveSmoothScroll(0);
                    }
                }
            }
        });

        // Type 0 draws the notice badge and, since 0 is not 1, also refreshes the friend badge
        // through eventHandler message 0.
        setTips(0);

        // Read here, before the executor task below checks it.
        mUpdate = getIntent().getBooleanExtra("update", true);

        // A one-shot task with zero delay on a single-thread pool. It posts message 4 to
        // eventHandler, so the update check itself runs on the main looper. Calling shutdown right
        // after scheduling blocks new tasks but, under the executor's default policy, still lets
        // this already-scheduled task run.
        ScheduledExecutorService updateExecutor = Executors.newScheduledThreadPool(1);
        updateExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                if (mUpdate) {
                    eventHandler.sendEmptyMessage(4);
                }
            }
        }, 0, TimeUnit.MILLISECONDS);
        updateExecutor.shutdown();

        // Both receivers are registered with a permission string, so only senders holding that
        // permission can deliver to them. onDestroy unregisters both.
        jpushReceiver = new JpushSendAlertDialogReceive();
        IntentFilter filter = new IntentFilter("jpushSendDialog_school");
        registerReceiver(jpushReceiver, filter, "com.talsarel.school.jpushSendDialog_school", null);

        netStateReceiver = new NetStateReceiver(MainActivity.this);
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netStateReceiver, intentFilter, "com.talsarel.school.permission.Broadcast", null);

        // The 2000 ms delay lets the main screen come up before NoticeActivity opens on top of it.
        if (pendingNotice != null && !pendingNotice.equals("")) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MainActivity.this, NoticeActivity.class);
                    startActivity(intent);
                }
            }, 2000);
        }
        // Created once per activity. onDestroy calls its OnUnregisterReceiver.
        if (leBoDialog == null) {
            leBoDialog = new CastSearchDialog(mContext, R.style.ButtomDialogStyle);
        }

        //获取socket的id和端口号
        fetchSocketInfo(false);

        // Fills schoolApplication.platformVersion from the server, with a fixed fallback on error.
        GetPlatformVersion();
    }

    /**
     * Fetches in-class interaction details for the current course schedule, then walks a
     * permission chain. It asks for the camera first (request 400), then audio (500), and
     * initialises ClassroomSession only when both are granted. When a permission is missing,
     * onRequestPermissionsResult continues the chain after the user answers. fetchSocketInfo calls
     * this when a schedule id is present.
     */
    private void initInteraction() {
        OnlineInfoRequest lineOfClassRequest = new OnlineInfoRequest(schoolApplication.curGID, schoolApplication.sUser.getId());
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(final BaseHttpResponse response, BaseHttpRequest request,
                                   ControlRunnable controlRunnable) {
                // The response can arrive off the UI thread, so the permission requests and the
                // SDK init are posted to the UI.
                UiThreadPoster.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        ObjectResponse objectResponse = (ObjectResponse) response;
                        interactionDetails = (InteractionDetails) objectResponse.data;
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CAMERA}, 400);
                        } else if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.RECORD_AUDIO},
                                    500);
                        } else {
                            // isInitializeHSP prevents a second SDK init when the chain is reached
                            // again.
                            if (!schoolApplication.isInitializeHSP) {
                                //初始化当堂互动sdk
                                ClassroomSession.getInstance().init(interactionDetails, mContext, schoolApplication);
                            }
                        }
                    }
                });
            }
        };
        ClientSession.getInstance().asynGetResponse(lineOfClassRequest, responseListener, null, null);
    }

    /**
     * Reloads the server URLs from the school preferences each time the screen returns, so values
     * saved elsewhere take effect.
     */
    @Override
    protected void onResume() {
        super.onResume();
        schoolApplication.iNoticeTabActivity = this;


        SchoolApplication.VE_URL = schoolApplication.sp_school.getString(
                "school_veurl", "");
        SchoolApplication.schoolMasterServiceURL = schoolApplication.sp_school
                .getString("schoolMasterServiceURL", "");
        // With no stored master URL but a non-empty base URL, one is derived: every "8081" in the
        // base becomes "8089" and "JSmaster/" is appended. A base ending ":8081/" therefore gives
        // ":8089/JSmaster/".
        if (SchoolApplication.schoolMasterServiceURL.equals("") && ApiConfig.baseUrl != null && !ApiConfig.baseUrl.equals("")) {
            SchoolApplication.schoolMasterServiceURL = ApiConfig.baseUrl.replace("8081", "8089") + "JSmaster/";
        }
    }

    /**
     * Lets the user pick a target classroom when there is no current course (schedule id "0"). The
     * chosen IP then feeds the broadcast-and-connect sequence through message 3.
     */
    private void showClassroomDialog() {
        // The dialog is shown only when it is newly created. A call while one is already open just
        // re-attaches the listeners.
        if (classroomDialog == null) {
            classroomDialog = new ClassRoomSelectDialog(MainActivity.this, R.style.ShadowCustomDialog);
            classroomDialog.show();
        }
        classroomDialog.setFinishOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // select_ip returning false means nothing was chosen, so the dialog stays open and
                // a toast asks for a classroom.
                if (classroomDialog.select_ip()) {
                    targetIp = classroomDialog.getIP();
                    classroomDialog.dismiss();
                    // Message 3 is sent only for a non-empty IP, but the field is nulled either
                    // way.
                    if (!"".equals(targetIp) && targetIp != null) {
                        mainHandler.sendEmptyMessage(3);
                    }
                    classroomDialog = null;
                } else {
                    Toast.makeText(mContext, "请选择教室", Toast.LENGTH_LONG).show();
                }
            }
        });
        classroomDialog.setDismissListener(new ClassRoomSelectDialog.DismissListener() {

            @Override
            public void OnDismiss() {
                if (classroomDialog != null) {
                    classroomDialog = null;
                }
            }
        });
    }

    /**
     * Releases what onCreate acquired: both broadcast receivers, the cast dialog's receiver and
     * the cast connection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(netStateReceiver);
        this.unregisterReceiver(jpushReceiver);
        leBoDialog.OnUnregisterReceiver();
        mHpplayLinkControl.castDisconnectDevice();
    }

    /**
     * 切换底部选项卡页面
     *
     * @param id 选项卡下标
     */
    public static void setCurrentFG(int id) {
        // Relies on onCreate having set the static controller; before that the field is null.
        mFragmentTabAdapter.setCurrentView(id);
    }

    /**
     * 更新底部选项卡的提醒条数
     */
    public void setTips(int type) {
        // The badge number is newnotice plus newinfonum, capped as text: 60 and 45 sum to 105 and
        // show "99+", while 3 and 4 show "7". Type 3 zeroes both counters and hides the badge.
        // With 5 and 2, the first block shows "7" and zeroes newnotice; the second reads 0 and 2,
        // shows "2", zeroes newinfonum and hides the badge. Type 4 sets hasNewNotices.
        if (tipsCTextView != null) {
            if (ConfigManager.getInstance(mContext).loadInt("newnotice") == 0 && ConfigManager.getInstance(mContext).loadInt("newinfonum") == 0) {
                tipsCTextView.setVisibility(View.INVISIBLE);
            } else {
                tipsCTextView.setVisibility(View.VISIBLE);
                if (ConfigManager.getInstance(mContext).loadInt("newnotice") + ConfigManager.getInstance(mContext).loadInt("newinfonum") > 99) {
                    tipsCTextView.setText("99+");
                } else {
                    tipsCTextView.setText("" + (ConfigManager.getInstance(mContext).loadInt("newnotice") + ConfigManager.getInstance(mContext).loadInt("newinfonum")));
                }
                if (type == 3) {
                    ConfigManager.getInstance(mContext).putInt("newnotice", 0);
                    tipsCTextView.setVisibility(View.INVISIBLE);
                }
                if (type == 4) {
                    hasNewNotices = true;
                }
            }

            if (ConfigManager.getInstance(mContext).loadInt("newinfonum") == 0 && ConfigManager.getInstance(mContext).loadInt("newnotice") == 0) {
                tipsCTextView.setVisibility(View.INVISIBLE);
            } else {
                tipsCTextView.setVisibility(View.VISIBLE);
                if (ConfigManager.getInstance(mContext).loadInt("newnotice") + ConfigManager.getInstance(mContext).loadInt("newinfonum") > 99) {
                    tipsCTextView.setText("99+");
                } else {
                    tipsCTextView.setText("" + (ConfigManager.getInstance(mContext).loadInt("newnotice") + ConfigManager.getInstance(mContext).loadInt("newinfonum")));
                }
                if (type == 3) {
                    ConfigManager.getInstance(mContext).putInt("newinfonum", 0);
                    tipsCTextView.setVisibility(View.INVISIBLE);
                }
            }
            // Every type except 1 also refreshes the friend badge through message 0 on the main
            // looper.
            if (type != 1) {
                eventHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Sends type directly as the eventHandler message code, so callers must pass one of the codes
     * handled there.
     */
    public void setTipsFG(int type) {
        eventHandler.sendEmptyMessage(type);
    }

    /**
     * Main-looper handler for badges, the update check, sign-in and toasts; it returns false for
     * every message. Codes: 0 friend badge, 1 group badge, 3 notice refresh, 4 update check, 5
     * schedule sign alarm, 6 sign result, 7 toast, 10 location sign check.
     */
    Handler eventHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // 更新底部栏朋友数量标识
                    int allUnreadCount = ChatFriendDbHelper.getInstance(mContext).getAllUnreadCount(schoolApplication.getCurrentUserId());
                    // Shows the raw count, without the "99+" cap used on the notice badge.
                    if (allUnreadCount > 0) {
                        tipsDTextView.setVisibility(View.VISIBLE);
                        tipsDTextView.setText("" + allUnreadCount);
                    } else {
                        tipsDTextView.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
                case 1: {
                    // 判断消息列表选项卡标识
                    if (ChatGroupDbHelper.getInstance(mContext).getAllUnreadCount(schoolApplication.getCurrentUserId()) > 0) {
                        tipsCTextView.setVisibility(View.VISIBLE);
                    } else {
                        tipsCTextView.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
                case 3: {
                    setTips(4);
                    break;
                }
                // The exit listener lets the updater end the app through exit().
                case 4: {
                    AppUpdater.getUpdateInstance().checkUpdate(MainActivity.this, true, new AppUpdater.ExitListener() {

                        @Override
                        public void onExitListener() {
                            exit();
                        }
                    });
                    break;
                }
                // msg.obj is the course schedule id chosen by checkSignTimes type "1".
                case 5: {
                    String strStuSignId = (String) msg.obj;
                    scheduleSignAlarm(strStuSignId);
                    ToastUtils.showCustomTextToast(mContext, mContext.getResources().getString(R.string.SignInSend));
                    break;
                }
                // Status "1" means success, and the "com.updateSign" broadcast lets listeners
                // refresh their sign state. A null result shows nothing.
                case 6: {
                    SignResult result = (SignResult) msg.obj;
                    if (result != null) {
                        if ("1".equals(result.getStuSignStatus())) {
                            //签到成功发送广播
                            Intent intent = new Intent("com.updateSign");
                            sendBroadcast(intent);
                            ToastUtils.showCustomTextToast(mContext, getResString(R.string.SignInSuccessfully));
                        } else {
                            ToastUtils.showCustomTextToast(mContext, getResString(R.string.SignInFailed));
                        }
                    }
                    break;
                }
                case 7: {
                    ToastUtils.showCustomTextToast(mContext, (String) msg.obj);
                    break;
                }
                // Sent by checkSignTimes type "2" after it has set beginsign_time and endsign_time
                // to the matching course's window. The current time is formatted and reparsed, so
                // it is truncated to whole seconds like the parsed bounds.
                case 10: {
                    //检测签到时间
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    long currentTimeMillis = System.currentTimeMillis();
                    String currentTimestamp = simpleDateFormat.format(new Date(currentTimeMillis));
                    long signBeginTime = 0;
                    long signEndTime = 0;
                    long currentTime = 0;
                    try {
                        signBeginTime = simpleDateFormat.parse(beginsign_time).getTime();
                        signEndTime = simpleDateFormat.parse(endsign_time).getTime();
                        currentTime = simpleDateFormat.parse(currentTimestamp).getTime();
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }

                    // Debounce: with lastSignTime at 10,000 ms, a request at 11,500 (gap 1,500,
                    // not above 2,000) is dropped. One at 12,100 (gap 2,100) proceeds and sets
                    // lastSignTime to 12,100, whether or not the time falls inside the window.
                    int signInterval = 2000;
                    //距上次签到不足签到间隔时不再签到
                    if ((System.currentTimeMillis() - lastSignTime) <= signInterval) {
                        System.currentTimeMillis();
                    } else {
                        lastSignTime = System.currentTimeMillis();
                        // Both bounds are inclusive: with a window from 08:00:00 to 08:10:00, both
                        // 08:00:00 and 08:10:00 pass.
                        if ((currentTime >= signBeginTime && currentTime <= signEndTime)) {
                            ToastUtils.showCustomTextToast(mContext, mContext.getResources().getString(R.string.SignInSend));
                            // Same alarm as scheduleSignAlarm, but it carries the stored
                            // courseSched_id.
                            AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                            Intent intent = new Intent(mContext, AutoSignBroadcastReceiver.class);
                            intent.putExtra("onetime", Boolean.FALSE);
                            intent.putExtra("stuSignId", courseSched_id);
                            int requestCode = 0;
                            PendingIntent pIntent = PendingIntent.getBroadcast(mContext, requestCode, intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                            alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pIntent);
                        } else {
                            ToastUtils.showCustomTextToast(mContext, "不在签到时间");
                        }
                    }
                    break;
                }
            }
            return false;
        }
    });

    /**
     * Sign window and course schedule id written by checkSignTimes and read by message 10 and
     * isInSignTime. The times use the yyyy-MM-dd HH:mm:ss form.
     */
    public String beginsign_time;
    public String endsign_time;
    public String courseSched_id;

    /**
     * Wall-clock milliseconds of the last sign attempt that passed the debounce in message 10. The
     * initial 0 lets the first attempt through.
     */
    private long lastSignTime = 0;

    /**
     * Hands the sign request to AutoSignBroadcastReceiver through an RTC_WAKEUP alarm set to the
     * current time, so it fires at once and can wake the device. Request code 0 with
     * FLAG_UPDATE_CURRENT reuses the same PendingIntent on later calls and replaces its stuSignId
     * extra. Setting an alarm with an equal PendingIntent replaces the earlier alarm instead of
     * adding a second one.
     */
    private void scheduleSignAlarm(String strStuSignId) {
        AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext, AutoSignBroadcastReceiver.class);
        intent.putExtra("onetime", Boolean.FALSE);
        intent.putExtra("stuSignId", strStuSignId);
        int requestCode = 0;
        PendingIntent pIntent = PendingIntent.getBroadcast(mContext, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pIntent);
    }

    /**
     * Result code 0 is treated as success. Only then is push resumed, and only if it is currently
     * stopped.
     */
    private TagAliasCallback tagAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int i, String s, Set<String> set) {
            if (i == 0) {
                if (JPushInterface.isPushStopped(mContext)) {
                    //恢复极光推送
                    JPushInterface.resumePush(mContext);
                }
            }
        }
    };

    /**
     * Registered in onCreate for connectivity changes and unregistered in onDestroy.
     */
    private NetStateReceiver netStateReceiver;

    /**
     * Builds the account menu and shows it below view, but only for isUserType 1; other user types
     * get nothing. A new PopupWindow is made on every call. The click handlers read popupWindow
     * when clicked, and by then it holds this new popup.
     */
    public void showPopupWindow(View view) {
        if (1 == schoolApplication.isUserType) {
            View contentView = View.inflate(mContext, R.layout.popup_student_menu_main, null);

            LinearLayout bgLayout = (LinearLayout) contentView.findViewById(R.id.bg_ll);
            TextView nameTextView = (TextView) contentView.findViewById(R.id.nameTextView);
            if (!TextUtils.isEmpty(schoolApplication.sUser.getNickName())) {
                nameTextView.setText(schoolApplication.sUser.getNickName());
            }
            ImageView headImageView = (ImageView) contentView.findViewById(R.id.headImageView);
            if (schoolApplication.sUser.getPicUrl() != null && !"".equals(schoolApplication.sUser.getPicUrl())) {
                Glide.with(mContext).load(schoolApplication.sUser.getPicUrl()).into(headImageView);
            } else {
                if (schoolApplication.sUser.getGender() == 1) {
                    Glide.with(mContext).load(R.drawable.iv_head).into(headImageView);
                } else {
                    Glide.with(mContext).load(R.drawable.iv_head).into(headImageView);
                }
            }
            View mytouping = contentView.findViewById(R.id.mytouping);
            View nameLayout = contentView.findViewById(R.id.nameLayout);
            View registrationLayout = contentView.findViewById(R.id.registrationLayout);
            View settingsLayout = contentView.findViewById(R.id.settingsLayout);
            View serviceLayout = contentView.findViewById(R.id.serviceLayout);
            View myInfoLayout = contentView.findViewById(R.id.myInfoLayout);
            View codeSignLayout = contentView.findViewById(R.id.codeSignLayout);
            View changedLayout = contentView.findViewById(R.id.changedLayout);
            View share_touping_rl = contentView.findViewById(R.id.share_touping_rl);
            View sendBarrage = contentView.findViewById(R.id.send_barrage);
            View blackboard = contentView.findViewById(R.id.blackboard);
            View serverStatus = contentView.findViewById(R.id.server_status);
            ImageView statusTextView = (ImageView) contentView.findViewById(R.id.iv_server_status);

            // Captured when the menu opens. True shows the red light, and tapping the status row
            // retries the socket connection. False shows green, and the tap does nothing. A change
            // in state while the menu is open is not reflected.
            final boolean needConn = schoolApplication.socketUser.isNeedConn();

            if (needConn) {
                statusTextView.setImageResource(R.drawable.red_light);
            } else {
                statusTextView.setImageResource(R.drawable.green_light);
            }

            serverStatus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugLogger.getInstance(mContext).writeTxtToFile("socket连接状态----" + schoolApplication.socketUser.isNeedConn());
                    //true是没连上
                    if (needConn) {
                        DebugLogger.getInstance(mContext).writeTxtToFile("手动点击连接socket");
                        //手动连接一下
                        schoolApplication.getSocketInfo("1");
                        ToastUtils.showCustomTextToast(mContext, "正在连接，请稍后...");
                        popupWindow.dismiss();
                    }
                }
            });

            blackboard.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, BlackBoardActivity.class);
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            });
            sendBarrage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SendBarrageActivity.class);
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            });
            // Switches between Locale.US and Locale.CHINA. changeAppLanguage restarts the task,
            // and the popup is dismissed afterwards.
            changedLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isZh(mContext)) {
                        changeAppLanguage(Locale.US);
                    } else {
                        changeAppLanguage(Locale.CHINA);
                    }
                    popupWindow.dismiss();
                }
            });
            nameLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            codeSignLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            registrationLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent(mContext, MineRegistrationActivity.class);
                    startActivity(intent);
                }
            });
            settingsLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent(mContext, SettingsActivity.class);
                    startActivity(intent);
                }
            });
            serviceLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent(mContext, ServiceOnlineActivity.class);
                    startActivity(intent);
                }
            });
            myInfoLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent(mContext, PersonalInformationActivity.class);
                    intent.putExtra("flag", schoolApplication.isUserType);
                    startActivity(intent);
                }
            });

            // fetchSocketInfo(true) decides between the classroom picker and a broadcast to the
            // classroom gateway.
            mytouping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    //获取socket信息后开始投屏
                    fetchSocketInfo(true);
                }
            });

            share_touping_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    openTouPingScreen();
                }
            });

            // Focusable, so a touch outside dismisses it. The background drawable is set because
            // older platform versions need one for outside-touch dismissal.
            popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setAnimationStyle(R.style.popup_quote_condition_anim);
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * Looks up the user's current course and opens the shared cast screen for its classroom. When
     * the schedule id is "0", an empty classroom id is sent. The callback also overwrites curGID
     * on the application. The activity is started through mainHandler message 6, so it runs on the
     * main looper.
     */
    private void openTouPingScreen() {
        SocketInfoRequest socketInfoRequest = new SocketInfoRequest(schoolApplication.sUser.id);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                ObjectResponse objectResponse = (ObjectResponse) response;
                SocketInfo socketInfo = (SocketInfo) objectResponse.data;
                if (socketInfo == null) return;
                String classRoomUuid = socketInfo.getClassRoomUuid();
                schoolApplication.curGID = socketInfo.getCourseSchedId();
                String classroom_id;
                classroom_id = classRoomUuid;
                if ("0".equals(schoolApplication.curGID)) {
                    classroom_id = "";
                }
                mainHandler.sendMessage(mainHandler.obtainMessage(6, classroom_id));
            }
        };
        ClientSession.getInstance().asynGetResponse(socketInfoRequest, responseListener);
    }

    /**
     * Fetches socket host, classroom name, course ids and gateway into the application object.
     * With isShow true it starts casting: schedule id "0" opens the picker (message 2); otherwise
     * the gateway becomes targetIp and message 3 broadcasts and connects. With isShow false, as at
     * startup, a non-empty schedule id triggers initInteraction. A null data object leaves
     * everything unchanged.
     */
    private void fetchSocketInfo(final boolean isShow) {
        SocketInfoRequest socketInfoRequest = new SocketInfoRequest(schoolApplication.getCurrentUserId());
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                ObjectResponse objectResponse = (ObjectResponse) response;
                SocketInfo socketInfo = (SocketInfo) objectResponse.data;
                if (socketInfo == null) return;
                schoolApplication.host = socketInfo.getHost();
                schoolApplication.classroomName = socketInfo.getClassRoomName();
                schoolApplication.curGID = socketInfo.getCourseSchedId();
                schoolApplication.curCourseId = socketInfo.getCourseId();
                schoolApplication.classRoomGateWay = socketInfo.getClassRoomGateWay();
                if (isShow) {
                    if ("0".equals(schoolApplication.curGID)) {
                        mainHandler.sendEmptyMessage(2);
                    } else {
                        // targetIp is set before message 3 is queued, because that handler case
                        // reads it when it runs.
                        targetIp = schoolApplication.classRoomGateWay;
                        mainHandler.sendEmptyMessage(3);
                    }
                } else {
                    if (socketInfo.getCourseSchedId() != null && !socketInfo.getCourseSchedId().equals("")) {
                        initInteraction();
                    }
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(socketInfoRequest, responseListener);
    }

    /**
     * Cancels the app notification and finishes, then System.exit(0) ends the whole process,
     * including every other activity in it.
     */
    public void exit() {
        cancelNotification();
        finish();
        System.exit(0);
    }

    /**
     * True when the language code ends with "zh": "zh" gives true, "en" gives false.
     */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    /**
     * 切换中英文
     *
     * @param locale 目标语言
     */
    public void changeAppLanguage(Locale locale) {
        // 本地语言设置
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Updates the resources' configuration in place, then relaunches MainActivity with
        // CLEAR_TASK and NEW_TASK, so every activity in the task is rebuilt with strings in the
        // new locale. setLocale is used from API 17; older versions set the locale field directly.
        Configuration conf = getResources().getConfiguration();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(locale);
        } else{
            conf.locale = locale;
        }

        getResources().updateConfiguration(conf, dm);

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cast control sees every result first, so it can handle the screen-capture consent it
        // requested. Other results continue into the switch below.
        mHpplayLinkControl.castStartMirrorResult(requestCode,resultCode,data);
        switch (resultCode) {
            /**
             * 如果返回-1，代表成功
             */
            case -1:
                // -1 equals Activity.RESULT_OK. A successful request code 1 clears the notice
                // badge through setTips(3).
                if (requestCode == 1) {
                    setTips(3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 关闭通知
     */
    private void cancelNotification() {
        // The id is the value of the R.string.notify_id resource, so it must match the id used
        // when the notification was posted.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(R.string.notify_id);
    }

    /**
     * May be called from any thread; message 3 makes setTips(4) run on the main looper.
     */
    @Override
    public void noticeUnReadCount() {
        eventHandler.sendEmptyMessage(3);
    }

    /**
     * Handles "jpushSendDialog_school" broadcasts. The exact text "点击" dismisses any open dialog
     * and clears the notice counts. Any other text, plain or JSON, is shown in the push dialog.
     */
    public class JpushSendAlertDialogReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String receiveAlert = intent.getStringExtra("message");
            if (receiveAlert.equals("点击")) {
                if (alertDialog != null)
                    alertDialog.dismiss();
                setTips(3);
            } else {
                jpushAlertDialog(receiveAlert);
            }
        }
    }

    /**
     * Unlike exit, finishes every tracked activity through the application and does not cancel the
     * notification before ending the process.
     */
    public void quit() {
        schoolApplication.finishAll();
        System.exit(0);
    }


    /**
     * The back key never finishes this activity. It steps back in the find tab's web view when
     * that view has history; otherwise it sends the user to the home screen and leaves the app in
     * the background. Returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findFragment.webView == null) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                return true;
            }
            if (findFragment.webView.canGoBack()) {
                findFragment.webView.goBack();
                return true;
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends one UDP datagram from a socket bound to the same port as the destination, with
     * broadcast enabled so a broadcast address is accepted. It then blocks for 200 ms. Failures
     * such as an unresolvable host or a port already in use are logged and swallowed, and the
     * socket is closed in finally. It runs on the worker thread started for message 3, since
     * network I/O is not allowed on the main thread.
     */
    private void sendBroadcastMessage(String ip, int port, String message) {
        byte[] buf = null;
        // getBytes with no argument uses the platform default charset.
        buf = message.getBytes(); // 返回字节数组
        InetAddress destAddr;
        DatagramSocket dgSocket = null;
        try {
            destAddr = InetAddress.getByName(ip);
            dgSocket = new DatagramSocket(port);
            dgSocket.setBroadcast(true);// 设置广播的权限
            DatagramPacket dgPacket = new DatagramPacket(buf, buf.length, destAddr, port);
            dgSocket.send(dgPacket);
            SystemClock.sleep(200);
        } catch (Exception e) {
            Log.e("touping", "发送消息失败");
            e.printStackTrace();
        } finally {
            if (dgSocket != null) {
                dgSocket.close();
            }
        }
    }

    /**
     * Shows the push dialog, reusing a single instance. Text containing "rpId" is parsed as JSON
     * and its fields are stored in the push fields; other text is shown as is and pushData is
     * cleared. The details button reads those fields when clicked. A null pushData, including JSON
     * with no "data" key, opens the notice list; otherwise the playback lookup runs.
     */
    public void jpushAlertDialog(String receiveAlert) {
        if (alertDialog == null) {
            alertDialog = new CustomAlertDialog(mContext, R.style.ShadowCustomDialog);
        }
        alertDialog.setTitle(-1, getResString(R.string.Notice));

        if (receiveAlert.contains("rpId")) {
            com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(receiveAlert);
            pushRpId = json.getString("rpId");
            pushStartTime = json.getString("strTime");
            pushEndTime = json.getString("endTime");
            pushData = json.getString("data");
            pushCourseNum = json.getString("courseNum");
            alertDialog.setMessage(pushData);
        } else {
            alertDialog.setMessage(receiveAlert);
            pushData = null;
        }
        // The listeners are replaced on every call, so only the latest push decides what the
        // buttons do.
        alertDialog.setOkButton("详情", -1, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pushData == null) {
                    setTips(3);
                    Intent intent = new Intent(mContext, NoticeActivity.class);
                    mContext.startActivity(intent);
                    JPushInterface.clearAllNotifications(mContext);
                } else {
                    fetchPlaybackVideos(pushCourseNum, pushRpId, pushStartTime, pushEndTime);
                }
            }
        });
        alertDialog.setCancelButton(getResString(R.string.often_cancel), -1, new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // A dialog that is already visible just gets the new text and buttons; it is not shown a
        // second time.
        if (!alertDialog.isShowing())
            alertDialog.show();

    }

    /**
     * Payload of the last JSON push, written by jpushAlertDialog and read by its details button.
     */
    String pushRpId = null;
    String pushStartTime = null;
    String pushEndTime = null;
    String pushData = null;
    String pushCourseNum = null;

    /**
     * Loads the course's videos for the current user. An empty or missing list posts a toast
     * through message 1. Otherwise the list is stored in courseVideos before message 7 is sent.
     * That handler case picks the video matching rpId and opens playback with the pushed start and
     * end times.
     */
    private void fetchPlaybackVideos(String pushCourseNum, final String pushRpId, final String pushStartTime, final String pushEndTime) {
        CourseVideoRequest courseVideosRequest = new CourseVideoRequest(schoolApplication.sUser.getId(), pushCourseNum);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                PagedListResponse classInfoListResponse = (PagedListResponse) response;
                if (classInfoListResponse.items == null || classInfoListResponse.items.size() <= 0) {
                    mainHandler.sendMessage(mainHandler.obtainMessage(1, getResString(R.string.NoLightCourseware)));
                } else {
                    courseVideos = classInfoListResponse.items;
                    Bundle bundle = new Bundle();
                    bundle.putString("rpId", pushRpId);
                    bundle.putString("strTime", pushStartTime);
                    bundle.putString("endTime", pushEndTime);
                    Message message = new Message();
                    message.setData(bundle);
                    message.what = 7;
                    mainHandler.sendMessage(message);
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(courseVideosRequest, responseListener);
    }

    /**
     * Submits a sign-in for the given course schedule. Status "1" sends message 8 (toast and
     * lesson reload), and any other status sends message 1 with a failure toast. An error response
     * shows its description, and a null result produces no message.
     */
    private void submitSign(String signCode, String courseSchedId) {
        SignInRequest signInRequest = new SignInRequest(schoolApplication.sUser.getId(), courseSchedId);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                ObjectResponse objectResponse = (ObjectResponse) response;
                SignResult signResult = (SignResult) objectResponse.data;
                if (signResult != null) {
                    if (signResult.getStuSignStatus().equals("1")) {
                        mainHandler.sendMessage(mainHandler.obtainMessage(8, "签到成功"));
                    } else {
                        mainHandler.sendMessage(mainHandler.obtainMessage(1, "签到失败"));
                    }
                }
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {
                if (errorResponse != null) {
                    mainHandler.sendMessage(mainHandler.obtainMessage(1, errorResponse.getErrorDesc()));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(signInRequest, responseListener, errorListener);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 200 and 300 are location requests; 400 (camera) and 500 (audio) come from the in-class
        // interaction chain. Only the first grant result is checked, since each request asks for a
        // single permission.
        switch (requestCode) {
            case 200:
                //申请的是定位权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Coordinates count as missing when null, empty or the text "null"; in that
                    // case a location-failure toast is shown instead of opening the map.
                    if (latitude == null || latitude.length() == 0 || "null".equals(latitude) || longitude == null || longitude.length() == 0 || "null".equals(longitude)) {
                        ToastHelper.getHandlerToastUI(mContext, mContext.getResources().getString(R.string.LocationFailure));
                    } else {
                        Intent intent = new Intent(mContext, GaoDeMapActivity.class);
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("longitude", longitude);
                        intent.putExtra("classroom", classroomName);
                        mContext.startActivity(intent);
                    }
                } else {
                    Toast.makeText(mContext, "未开启定位权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            case 300:
                //申请的是定位权限
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // With location granted, type "2" looks up the stored courseSched_id among
                        // today's sign times and, if it is found, runs the message 10 check.
                        checkSignTimes("2");
                    } else {
                        Toast.makeText(mContext, "未开启定位权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 400:
                // Camera granted: audio is requested next (500) if it is still missing; otherwise
                // the SDK is initialised, as at the end of the chain in initInteraction.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.RECORD_AUDIO},
                                500);
                    } else {
                        if (!schoolApplication.isInitializeHSP) {
                            //初始化当堂互动sdk
                            ClassroomSession.getInstance().init(interactionDetails, mContext, schoolApplication);
                        }
                    }
                }
                break;
            case 500:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!schoolApplication.isInitializeHSP) {
                        //初始化当堂互动sdk
                        ClassroomSession.getInstance().init(interactionDetails, mContext, schoolApplication);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Classroom name and coordinates passed to the map screen once location request 200 is
     * granted.
     */
    public String classroomName;//签到 拍照签到教室名称
    public String latitude;//签到 定位签到纬度信息
    public String longitude;//签到 定位信息经度
    /**
     * Set by setTips(4) to mark that a new notice has arrived.
     */
    public boolean hasNewNotices = false;

    /**
     * 签到筛选
     *
     * @param type "1" 查找当前处于签到时间的课程  "2" 定位签到
     */
    private void checkSignTimes(final String type) {
        // Requests today's sign times, with the date in yyyyMMdd form. Each item's bounds are
        // written into beginsign_time and endsign_time before it is tested. After a break, those
        // fields therefore hold the matched course's window, which message 10 relies on. Type "1"
        // keeps the first course whose window contains now; type "2" looks for the course equal to
        // courseSched_id.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String todayDate = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        SignTimeRequest signTimeRequest = new SignTimeRequest(schoolApplication.getCurrentUserId(), todayDate);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                PagedListResponse classInfoListResponse = (PagedListResponse) response;
                List<SignTime> timeTableList = classInfoListResponse.items;
                for (int i = 0; i < timeTableList.size(); i++) {
                    SignTime signTime = timeTableList.get(i);
                    String courseSchedId = signTime.getId();
                    beginsign_time = signTime.getSignBeginTime();
                    endsign_time = signTime.getSignEndTime();
                    if (type.equals("1")) {
                        if (isInSignTime()) {
                            courseSched_id = courseSchedId;
                            break;
                        }
                    } else if (type.equals("2")) {
                        if (courseSched_id.equals(courseSchedId)) {
                            eventHandler.sendEmptyMessage(10);
                            break;
                        }
                    }
                }

                // Only type "1" reports here. A non-empty courseSched_id schedules the sign alarm
                // (message 5); otherwise a "not in sign time" toast is shown. Type "2" reports
                // only through message 10, and only when a match exists.
                if (type.equals("1")) {
                    if (!"".equals(courseSched_id)) {
                        eventHandler.sendMessage(eventHandler.obtainMessage(5, courseSched_id));
                    } else {
                        eventHandler.sendMessage(eventHandler.obtainMessage(7, "不在签到时间"));
                    }
                }
            }
        };

        // An error with a response shows the same "not in sign time" toast.
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {
                if (errorResponse != null) {
                    eventHandler.sendMessage(eventHandler.obtainMessage(7, "不在签到时间"));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(signTimeRequest, responseListener, errorListener, null);
    }

    /**
     * Compares now with the window in beginsign_time and endsign_time, inclusive at both ends;
     * callers must set those fields first. Now is formatted and reparsed so milliseconds drop:
     * 08:05:30.900 compares as 08:05:30.
     */
    private boolean isInSignTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long currentTimeMillis = System.currentTimeMillis();
        String currentTimestamp = simpleDateFormat.format(new Date(currentTimeMillis));
        long signBeginTime = 0;
        long signEndTime = 0;
        long currentTime = 0;
        try {
            signBeginTime = simpleDateFormat.parse(beginsign_time).getTime();
            signEndTime = simpleDateFormat.parse(endsign_time).getTime();
            currentTime = simpleDateFormat.parse(currentTimestamp).getTime();
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        if ((currentTime >= signBeginTime && currentTime <= signEndTime)) {
            return true;
        }
        return false;
    }

    /**
     * Stores the server version as an int by deleting its dots, so "1.2.3" becomes 123. An error
     * response stores the fixed fallback 4100 instead. The version is parsed on the UI thread
     * through UiThreadPoster, while the fallback is set on the callback thread.
     */
    public void GetPlatformVersion() {
        FixedPostRequest request = new FixedPostRequest();
        ClientSession.getInstance().asynGetResponse(request, new IResponseListener() {
            @Override
            public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                UiThreadPoster.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        StatusInfoResponse liveStatusResponse = (StatusInfoResponse) response;
                        if (liveStatusResponse != null) {
                            schoolApplication.platformVersion = Integer.parseInt(liveStatusResponse.version.replace(".", ""));
                        }
                    }
                });
            }
        }, new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable) {
                if (errorResponse != null) {
                    schoolApplication.platformVersion = 4100;
                }
            }
        }, null);
    }

    /**
     * Required by TransportListener; incoming transport data is not handled.
     */
    @Override
    public void onTransportData(Object o) {

    }

}
