/*
 * Plays a live lesson in two IJK video views, one for the teacher or student camera and one for
 * the courseware. Around them it adds sign-in, a server-synced class clock, blackboard snapshots,
 * evaluation, classroom interaction and a floating chat window. onCreate reads the launch extras,
 * which starts the blackboard-list and server-time requests, then binds the views and asks for the
 * audio setting. onResume binds the touch handlers and fetches the socket info. Network callbacks
 * arrive off the UI thread and either post runnables through MainThreadHandler or send numbered
 * messages to handleMessage. A one-second Timer advances serverMillis, reports study time, polls
 * the chosen blackboard and closes the screen once the class is over.
 */
package com.talsarel.school.modules.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talsarel.school.R;
import com.talsarel.school.entitys.BlackData;
import com.talsarel.school.entitys.LessonCourse;
import com.talsarel.school.entitys.LiveUrl;
import com.talsarel.school.entitys.Message;
import com.talsarel.school.entitys.SocketInfo;
import com.talsarel.school.photo.PhotoHelper;
import com.talsarel.school.request.BlackDataRequest;
import com.talsarel.school.request.BlackboardRecordRequest;
import com.talsarel.school.request.CourseScheduleRequest;
import com.talsarel.school.request.FileUploadRequest;
import com.talsarel.school.request.MessageSinceRequest;
import com.talsarel.school.request.OnlineInfoRequest;
import com.talsarel.school.request.SignInRequest;
import com.talsarel.school.request.TimeTableRequest;
import com.talsarel.school.net.response.FieldResponse;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.net.socket.SocketInfoRequest;
import com.talsarel.school.h.request.IdQueryRequest;
import com.talsarel.school.util.DensityUtils;
import com.talsarel.school.util.PermissionUtils;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.click.OnSingleItemClickListener;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.recorder.BaseRecordActivity;
import com.talsarel.school.modules.base.view.ChatFlotView;
import com.talsarel.school.modules.base.view.FlotImageView;
import com.talsarel.school.modules.base.view.StatusBarHeightView;
import com.talsarel.school.modules.classroom.lineofclass.LineOfClassActivity;
import com.talsarel.school.modules.classroom.lineofclass.bean.InteractionDetails;
import com.talsarel.school.modules.course.CoursePingJiaActivity;
import com.talsarel.school.modules.course.request.ListenRecordRequest;
import com.talsarel.school.modules.course.request.EvaluationRequest;
import com.talsarel.school.modules.im.chat.ChatDialog;
import com.talsarel.school.modules.live.adapter.CoursewareBlackAdapter;
import com.talsarel.school.modules.live.request.LiveResultRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

import socket.SocketPacket;

import tiny.tiny.PicUtils;
import tiny.tiny.Tiny;
import tiny.tiny.callback.FileCallback;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.ijk.media.IjkVideoView;

/**
 * Implements Handler.Callback so the handler field routes numbered messages into handleMessage: 0
 * socket info ready, 1 volume setting, 2 evaluation status, 3 class over, 4 toast text, 5 open
 * interaction. The SurfaceHolder callbacks are empty. OnCheckedChangeListener drives the two
 * full-screen checkboxes.
 */
public class Play_ZB_IJK_Activity extends BaseRecordActivity
        implements LiveConstants, Handler.Callback, SurfaceHolder.Callback, CompoundButton.OnCheckedChangeListener {

    public static final int MSG_CAMERAINFO = 50;
    public static final int MSG_IS_COMMENT = 53;
    public static final int MSG_SOUNDTYPE = 51;

    private LiveUrl liveUrl;
    private SocketInfo socketInfo;
    /**
     * Replaced with a fresh MATCH_PARENT instance each time the courseware enters full screen,
     * then applied to courseVideoView.
     */
    private RelativeLayout.LayoutParams fullScreenParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    /**
     * One-by-one pixel size given to the container that must give way in full screen. The
     * container is shrunk rather than removed, so its video view stays in the hierarchy.
     */
    private LinearLayout.LayoutParams hiddenParams = new LinearLayout.LayoutParams(1, 1);
    /**
     * Height 0 plus the weight of 1 set in initView lets the parent LinearLayout share height by
     * weight when a container is restored from full screen.
     */
    private LinearLayout.LayoutParams halfScreenParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
    /**
     * 1 plays teacherUrl in teacherVideoView and 2 plays studentUrl there. It is changed only by
     * roleMenuClickListener and read by switchTeacherResolution and Start.
     */
    private int playMode = 1;// 老师端
    /**
     * True in portrait with both panes shown. The two full-screen toggles flip it, exitFullScreen
     * forces it back to true, and onCheckedChanged and the touch handlers read it.
     */
    private boolean isNormalScreen = true;
    /**
     * These three URLs come from liveUrl in readIntentExtras. Resolution is changed by inserting
     * or removing "_sub" before ".stream" in them, so each URL remembers its own current
     * resolution.
     */
    private String teacherUrl = "";
    private String coursewareUrl = "";
    private String studentUrl = "";
    /**
     * Created with this activity as its callback on the main thread, so handleMessage runs on the
     * UI thread even when network or Timer threads send the messages.
     */
    private Handler handler = new Handler(this);
    private View controlsView;// 视图总父类
    RelativeLayout courseContainer;// 课件布局
    RelativeLayout teacherContainer;// 老师视频布局
    private LinearLayout courseControlLayout;// 课件控制栏
    private LinearLayout teacherControlLayout;// 老师视频控制栏
    // 切换清晰度
    private int selectedModeId;
    private PopupWindow courseModePopup;
    private View courseModeView;
    private TextView hdOptionText;
    private TextView sdOptionText;
    // 切换老师/学生画面
    private TextView roleSwitchText;
    private PopupWindow roleModePopup;
    // 黑板
    private TextView blackListButton;
    private CheckBox teacherFullCheck,courseFullCheck;
    private ImageView blackImageView;
    private PopupWindow blackListPopup;

    /**
     * Created or replaced by startServerClock and cancelled in onDestroy. Its task runs on the
     * Timer's own thread, not the UI thread.
     */
    Timer timer = null;
    /**
     * Server time in milliseconds, seeded by startServerClock and advanced by 1000 on every tick.
     * Divided by 1000, it is also the timestamp sent with blackboard requests.
     */
    private long serverMillis;
    /**
     * Parsed end time plus AppContext.liveDelay_minute. If parsing throws ParseException it stays
     * 0, so the first clock tick already counts as past the end.
     */
    private long classEndMillis;
    private String timeTableId;// 黑板列表和时长统计用
    private String liveId;// 黑板图片和课堂互动用
    private String courseId;// 聊天用
    private String courseSchedId;// 发送聊天时候统计的课程Id
    private String uuid;// 课堂互动用的liveId
    private String classBeginTime;// 开课时间 和 下课时间
    private String classEndTimeText;
    private String signStatus;// 签到状态
    private String teacherId;// 课堂互动用的老师Id
    private String teacherName;// 课堂互动用的老师名字

    private TextView interactButton;// 课堂互动，发表评论
    private TextView cancelButton;// 取消，评价bar
    private TextView evaluateButton;// 评价bar

    /**
     * Replaced by the trimmed server value in handleMessage case 1. The teacher view is made
     * audible when it is "1"; the courseware view is made audible when it is anything else.
     */
    private String volumeFlag = "1";// 0禁音，1开音
    private ArrayList<LessonCourse> lessonCourses = new ArrayList<LessonCourse>();

    // 发送图片
    private PhotoHelper photoHelper = null;

    /**
     * Holds milliseconds despite its name, growing by 1000 per tick. It is reset after each
     * five-minute report, and onDestroy reports the remainder if it is over a minute.
     */
    private int studySeconds = 0;
    /**
     * Ticks since the current blackboard was picked. The poster is reloaded on ticks where it is
     * divisible by 5, so at 0, 5, 10 and so on, once every five seconds.
     */
    private int pollCounter = 0;
    /**
     * isSeqPolling turns the per-tick blackboard reload on or off. selectedSeq is the SEQU sent
     * with each reload.
     */
    private boolean isSeqPolling = false;
    private String selectedSeq = "";

    // 签到状态
    private TextView signStatusText;
    private StatusBarHeightView statusBarView;

    /**
     * Filled by loadBlackList, which appends a final "课件" entry with an empty SEQU. The adapter in
     * initBlackListPopup holds this same list object, so later additions are visible to it.
     */
    private List<BlackData> blackDataList = new ArrayList<BlackData>();
    private IjkVideoView teacherVideoView;
    private IjkVideoView courseVideoView;

    /**
     * Cleared first in onDestroy, so that a poster response arriving after destruction skips the
     * Glide load.
     */
    private boolean isAlive = true;

    enum Mode {
        SD, HD
    }

    /**
     * Builds the teacher/student popup on first use. It then shows the popup directly above the
     * tapped view, using the height measured in initRoleModePopup. For example, an anchor whose
     * top is at y 1200 with a 160 px popup shows it at y 1040.
     */
    View.OnClickListener roleModeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (roleModePopup == null) {
                initRoleModePopup(v);
            }
            int popHeight = roleMenuView.getMeasuredHeight();
            int[] viewLoc = new int[2];
            v.getLocationOnScreen(viewLoc);

            roleModePopup.showAtLocation(v, Gravity.NO_GRAVITY, viewLoc[0], viewLoc[1] - popHeight);
        }
    };

    private View roleMenuView;

    /**
     * The popup is placed using an estimate of 40dp per row times the number of entries, not a
     * measured height. For example, if 40dp converts to 120 px and the list holds three entries,
     * the popup's top sits 360 px above the button.
     */
    View.OnClickListener blackListClickListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            if (blackListPopup == null) {
                initBlackListPopup(v);
            }
            // 按每行40dp计算弹窗高度
            int popHeight = (DensityUtils.dip2px(40f, AppContext.scale)) * blackDataList.size();

            int[] viewLoc = new int[2];
            v.getLocationOnScreen(viewLoc);

            blackListPopup.showAtLocation(v, Gravity.NO_GRAVITY, viewLoc[0], viewLoc[1] - popHeight);
        }
    };

    private View blackListView;

    /**
     * Id of the checkbox that last entered full screen. exitFullScreen uses it to decide which
     * container to restore and which box to uncheck.
     */
    private int lastViewId = -1;

    /**
     * Reuses the popup_view1 option ids, with mode_hd_tv as teacher and mode_sd_tv as student. A
     * switch only happens when the mode actually changes; it restarts teacherVideoView on the
     * other URL and sets the label from whether that URL holds "_sub". Clicks on any other id
     * return before the dismiss.
     */
    View.OnClickListener roleMenuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mode_hd_tv:// 老师
                    if (playMode == 2) {
                        roleSwitchText.setText("老师");
                        playMode = 1;
                        teacherVideoView.setRender(2);
                        playTeacherVideo(volumeFlag, teacherUrl);
                        if (teacherUrl.contains("_sub")) {
                            teacherModeText.setText(R.string.modes_sd);
                        } else {
                            teacherModeText.setText(R.string.modes_hd);
                        }
                    }
                    break;
                case R.id.mode_sd_tv:
                    if (playMode == 1) {
                        playMode = 2;
                        roleSwitchText.setText("学生");
                        teacherVideoView.setRender(2);
                        playTeacherVideo(volumeFlag, studentUrl);
                        if (studentUrl.contains("_sub")) {
                            teacherModeText.setText(R.string.modes_sd);
                        } else {
                            teacherModeText.setText(R.string.modes_hd);
                        }
                    }
                    break;
                default:
                    return;
            }
            roleModePopup.dismiss();
        }
    };

    /**
     * Shared by the teacher and courseware resolution labels. It remembers which one was tapped,
     * builds the single resolution popup on first use and shows it above the tapped label, the
     * same way the role popup is placed.
     */
    OnClickListener courseModeMenuListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.teacher_mode_tv) {
                selectedModeId = id;
            } else if (id == R.id.course_mode_tv) {
                selectedModeId = id;
            } else {
                return;
            }

            if (courseModePopup == null) {
                initCourseModePopup(view);
            }

            int popHeight = courseModeView.getMeasuredHeight();
            int[] viewLoc = new int[2];
            view.getLocationOnScreen(viewLoc);

            courseModePopup.showAtLocation(view, Gravity.NO_GRAVITY, viewLoc[0], viewLoc[1] - popHeight);
        }
    };

    /**
     * Maps the popup's HD/SD options to a Mode. It dismisses the popup and then applies the change
     * to the stream chosen by selectedModeId. Clicks on any other view are ignored.
     */
    private View.OnClickListener resolutionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final int viewId = view.getId();
            Mode selected = null;
            if (viewId == R.id.mode_hd_tv) {
                selected = Mode.HD;
            } else if (viewId == R.id.mode_sd_tv) {
                selected = Mode.SD;
            } else {
                return;
            }

            courseModePopup.dismiss();

            if (selectedModeId == R.id.teacher_mode_tv) {

                // 学生或老师线路切换清晰度
                switchTeacherResolution(selected);
            } else if (selectedModeId == R.id.course_mode_tv) {
                // 课件视频切换清晰度
                switchCourseResolution(selected);
            }
        }
    };
    /**
     * Set in showShareTPBtn. setIvRedVISIBLE shows it and a tap on the floating view hides it
     * again.
     */
    private ImageView redDotView;
    private TextView courseModeText;
    private TextView teacherModeText;
    private List<Message> chatMessages = new ArrayList<Message>();

    // 课件横屏切换
    private void toggleCourseFullScreen(View view) {
        if(isNormalScreen) {
            lastViewId=view.getId();
            controlsView.setVisibility(View.GONE);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            statusBarView.setVisibility(View.GONE);

            fullScreenParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            teacherContainer.setLayoutParams(hiddenParams);
            courseVideoView.setLayoutParams(fullScreenParams);
            teacherVideoView.destroyDrawingCache();
        } else {
            controlsView.setVisibility(View.VISIBLE);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            statusBarView.setVisibility(View.VISIBLE);

            teacherContainer.setLayoutParams(halfScreenParams);
        }
        isNormalScreen = !isNormalScreen;
    }

    /**
     * Fetches the blackboards for timeTableId. The entries are appended on the UI thread because
     * the adapter and the button live there. Only when the item list is non-null are the "课件"
     * entry added and the button made visible. On error the button stays hidden. The list is
     * appended to, never cleared.
     */
    private void loadBlackList() {

        BlackDataRequest blackDataRequest = new BlackDataRequest(timeTableId);
        IResponseListener blackDataListener = new IResponseListener() {
            @Override
            public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable command) {
                // 在UI线程现实消息
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        PagedListResponse objectResponse = (PagedListResponse) response;
                        List datalist = objectResponse.items;
                        if (datalist != null) {
                            for (Object object : datalist) {
                                blackDataList.add((BlackData) object);
                            }
                            // 末尾加上“课件”选项
                            BlackData blackData = new BlackData();
                            blackData.setDEVICE_VENDER_NAME("课件");
                            blackData.setSEQU("");
                            blackDataList.add(blackData);
                            blackListButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        };

        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(final ErrorResponse error, BaseHttpRequest request, ControlRunnable command) {
                System.out.println("");
            }
        };

        ClientSession.getInstance().asynGetResponse(blackDataRequest, blackDataListener, errorListener);
    }


    /**
     * The local courseId shadows the field and actually carries liveId. sequ picks the blackboard
     * and curTime is server time in seconds.
     */
    private void loadBlackPoster(String sequ, String curTime) {

        String courseId = liveId;
        BlackboardRecordRequest blackboardRecordRequest = new BlackboardRecordRequest(courseId, sequ, curTime);
        IResponseListener posterListener = new IResponseListener() {
            @Override
            public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable command) {
                // 在UI线程现实消息
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        StatusInfoResponse objectResponse = (StatusInfoResponse) response;
                        if (objectResponse.status.equals("0")) {
                            // The current image is used as the placeholder and animation is off,
                            // so each five-second reload replaces the picture without showing an
                            // empty frame in between.
                            RequestOptions pictureOptions = new RequestOptions();
                            pictureOptions.placeholder(blackImageView.getDrawable());
                            pictureOptions.dontAnimate();
                            if (isAlive) {
                                Glide.with((Context) context).load(objectResponse.picUrl).apply(pictureOptions).into(blackImageView);
                            }
                        }
                    }
                });
            }
        };

        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(final ErrorResponse error, BaseHttpRequest request, ControlRunnable command) {
            }
        };

        ClientSession.getInstance().asynGetResponse(blackboardRecordRequest, posterListener, errorListener, null);
    }

    /**
     * No error listener is passed, so a failed request leaves evaluateButton's text unchanged.
     */
    private void requestCoursewareUrl(String courseSchedUuid, String userUuid) {
        EvaluationRequest request = new EvaluationRequest(courseSchedUuid, userUuid);
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable command) {
                StatusInfoResponse infoResponse = (StatusInfoResponse) response;
                if (infoResponse != null) {
                    // evalStatus is shown on evaluateButton via message 2.
                    // Nothing is sent if the response is null.
                    handler.sendMessage(handler.obtainMessage(2, infoResponse.evalStatus));
                }
            }
        };

        ClientSession.getInstance().asynGetResponse(request, listener, null);
    }

    /**
     * Must run before initView. adjustStreamUrls reads the three URLs copied here, and liveUrl is
     * dereferenced without a null check. It ends by starting the blackboard-list and server-time
     * requests, which finish asynchronously.
     */
    private void readIntentExtras() {
        liveUrl = (LiveUrl) getIntent().getSerializableExtra("liveUrl");// 学生端检测数据
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        classEndTimeText = getIntent().getStringExtra("classEndTime");// 课程结束时间，服务器时间超过就退出
        classBeginTime = getIntent().getStringExtra("classBeginTime");
        timeTableId = getIntent().getStringExtra("timeTable_Id");
        liveId = getIntent().getStringExtra("id");// 直播id，课堂互动用
        courseId = getIntent().getStringExtra("courseId");// 聊天用
        signStatus = getIntent().getStringExtra("signStatus");// 签到状态
        courseSchedId = getIntent().getStringExtra("courseSched_id");// 统计时长用
        uuid = getIntent().getStringExtra("uuid");// 课堂互动用的liveId
        teacherId = getIntent().getStringExtra("teacherid");// 课堂互动用的老师Id
        teacherName = getIntent().getStringExtra("teachername");// 课堂互动用的老师名字
        try {
            // The parsed "yyyy-MM-dd HH:mm:ss" text becomes epoch milliseconds in the device's
            // default time zone before the delay is added.
            classEndMillis = sdf.parse(classEndTimeText).getTime() + AppContext.liveDelay_minute;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        teacherUrl = liveUrl.getTeacher_url();
        studentUrl = liveUrl.getStudent_url();
        coursewareUrl = liveUrl.getCourseware_url();
        loadBlackList();
        requestServerTime();
    }

    /**
     * Seeds the class clock from the server. A non-empty timestamp is parsed as milliseconds and
     * passed on unchanged. An empty or null timestamp, a null response or a non-null error falls
     * back to the device clock. A null error starts no clock at all.
     */
    private void requestServerTime() {
        IdQueryRequest request = new IdQueryRequest(AppContext.getCurrentUserId());
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable command) {
                // 在UI线程现实消息
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        StatusInfoResponse infoResponse = (StatusInfoResponse) response;
                        if (infoResponse != null) {
                            String timeTemp = infoResponse.timestamp;
                            if (timeTemp != null && !timeTemp.equals("")) {
                                startServerClock(Long.parseLong(infoResponse.timestamp));
                            } else {
                                startServerClock(System.currentTimeMillis());
                            }
                        } else {
                            startServerClock(System.currentTimeMillis());
                        }
                    }
                });
            }
        };
        IErrorListener serverTimeErrorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable command) {
                if (error != null) {
                    startServerClock(System.currentTimeMillis());
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, listener, serverTimeErrorListener);
    }

    /**
     * Called only when the launch extras carry no sign status. A server value of "0" shows
     * not-signed and immediately calls signIn, "1" shows signed, and any other value leaves the
     * text as it is.
     */
    private void loadSignStatus() {
        CourseScheduleRequest request = new CourseScheduleRequest(AppContext.sUser.getId(), courseSchedId);
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable command) {
                final StatusInfoResponse infoResponse = (StatusInfoResponse) response;
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        if (infoResponse.signStatus.equals("0")) {
                            signStatusText.setText("(未签到)");
                            signIn();
                        } else if (infoResponse.signStatus.equals("1")) {// 已到
                            signStatusText.setText("(已签到)");
                        }
                    }
                });
            }
        };
        IErrorListener signStatusErrorListener = new IErrorListener() {

            @Override
            public void onError(final ErrorResponse error, BaseHttpRequest request, ControlRunnable command) {
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            ToastUtils.showCustomTextToast(context, error.getErrorDesc());
                        }
                    }
                });
            }
        };
        ClientSession.getInstance().asynGetResponse(request, listener, signStatusErrorListener);
    }

    /**
     * Runs on every onResume. socketInfo is stored on the callback thread, then message 0 asks
     * handleMessage to fetch the evaluation status, so returning from the evaluation screen
     * refreshes evaluateButton.
     */
    private void loadSocketInfo() {
        SocketInfoRequest request = new SocketInfoRequest(AppContext.getCurrentUserId());
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable command) {
                ObjectResponse objectResponse = (ObjectResponse) response;
                socketInfo = (SocketInfo) objectResponse.data;
                handler.sendEmptyMessage(0);
            }
        };
        ClientSession.getInstance().asynGetResponse(request, listener);
    }

    /**
     * The hide is posted to the view's own queue and is not cancelled if the view is shown again
     * before the delay ends.
     */
    private void hideAfterDelay(final View view, final int delayMillis) {
        view.postDelayed(new Runnable() {
            public void run() {
                view.setVisibility(View.INVISIBLE);
            }
        }, delayMillis);
    }

    /**
     * The adapter shares blackDataList. Picking "课件" hides the snapshot and stops polling. Any
     * other entry resets pollCounter, starts polling with its SEQU, loads once straight away and
     * labels the button with name plus SEQU. The measured size is not used for placement, which
     * relies on the per-row estimate instead.
     */
    private void initBlackListPopup(View view) {

        blackListView = View.inflate(context, R.layout.popup_courseware_black_view, null);
        ListView blackListView1 = (ListView) blackListView.findViewById(R.id.listview);

        CoursewareBlackAdapter adapter = new CoursewareBlackAdapter(context, blackDataList);
        blackListView1.setAdapter(adapter);
        blackListView1.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position) {
                if (blackDataList.get(position).getDEVICE_VENDER_NAME().equals("课件")) {
                    blackListButton.setText(blackDataList.get(position).getDEVICE_VENDER_NAME());
                    blackListPopup.dismiss();
                    blackImageView.setVisibility(View.GONE);
                    isSeqPolling = false;
                } else {
                    pollCounter = 0;
                    isSeqPolling = true;
                    selectedSeq = blackDataList.get(position).getSEQU();

                    blackImageView.setVisibility(View.VISIBLE);
                    blackListPopup.dismiss();
                    // Server time goes out in whole seconds. For example, serverMillis of 90,500
                    // is sent as "90".
                    loadBlackPoster(blackDataList.get(position).getSEQU(), String.valueOf(serverMillis / 1000));
                    blackListButton.setText(
                            blackDataList.get(position).getDEVICE_VENDER_NAME() + blackDataList.get(position).getSEQU());
                }
            }
        });

        blackListPopup = new PopupWindow(blackListView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        blackListPopup.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        blackListPopup.setOutsideTouchable(true);
        blackListView.measure(0, 0);
    }

    /**
     * Runs once from initView, after the text views are bound. Teacher and student URLs are
     * switched to their "_sub" variant, for example "abc.stream" becomes "abc_sub.stream", and the
     * teacher label is set to SD. The courseware URL is left as it is; only its label is set to
     * match it.
     */
    private void adjustStreamUrls() {
        if (null != teacherUrl) {
            if (teacherUrl.contains(".stream")) {
                teacherUrl = teacherUrl.replace(".stream", "_sub.stream");
                teacherModeText.setText(R.string.modes_sd);
            }
        }

        if (null != studentUrl) {
            if (studentUrl.contains(".stream")) {
                studentUrl = studentUrl.replace(".stream", "_sub.stream");
                teacherModeText.setText(R.string.modes_sd);
            }
        }

        if (null != coursewareUrl) {
            if (coursewareUrl.contains("_sub.stream")) {
                courseModeText.setText(R.string.modes_sd);
            } else if (coursewareUrl.contains(".stream")) {
                courseModeText.setText(R.string.modes_hd);
            }
        }
    }

    /**
     * Inflates the same popup_view1 layout as the role popup. hdOptionText and sdOptionText are
     * reassigned by both builders, so they hold whichever popup was built last.
     */
    private void initCourseModePopup(View view) {
        courseModeView = View.inflate(context, R.layout.popup_view1, null);

        hdOptionText = (TextView) courseModeView.findViewById(R.id.mode_hd_tv);
        sdOptionText = (TextView) courseModeView.findViewById(R.id.mode_sd_tv);

        hdOptionText.setOnClickListener(resolutionClickListener);
        sdOptionText.setOnClickListener(resolutionClickListener);

        courseModePopup = new PopupWindow(courseModeView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        courseModePopup.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        courseModePopup.setOutsideTouchable(true);
        courseModeView.measure(0, 0);
    }

    /**
     * Same layout as the resolution popup, with the two options relabelled 老师 and 学生 and wired to
     * roleMenuClickListener instead.
     */
    private void initRoleModePopup(View view) {
        roleMenuView = View.inflate(context, R.layout.popup_view1, null);

        hdOptionText = (TextView) roleMenuView.findViewById(R.id.mode_hd_tv);
        sdOptionText = (TextView) roleMenuView.findViewById(R.id.mode_sd_tv);
        hdOptionText.setText("老师");
        sdOptionText.setText("学生");
        hdOptionText.setOnClickListener(roleMenuClickListener);
        sdOptionText.setOnClickListener(roleMenuClickListener);

        roleModePopup = new PopupWindow(roleMenuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        roleModePopup.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        roleModePopup.setOutsideTouchable(true);
        roleMenuView.measure(0, 0);
    }


    // 签到状态及标题栏点击事件
    private void initClickListeners() {
        if (signStatus != null) {
            if (signStatus.equals("0")) {
                signIn();
            } else if (signStatus.equals("1")) {// 已到
                signStatusText.setText("(已签到)");
            }
        } else {
            loadSignStatus();
        }
        interactButton.setText("和老师互动");
        // 课堂互动
        interactButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // uuid is passed as the timetable id of the permission check; the type argument is
                // not used by that method.
                checkInteractPermission(uuid, "online");
            }
        });

        // 取消退出视频播放界面
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                teacherVideoView.destroyDrawingCache();
                courseVideoView.destroyDrawingCache();
                finish();
            }
        });

        evaluateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the text is "评价", which handleMessage sets when evalStatus is
                // "1". It reads socketInfo, which is filled by the loadSocketInfo response.
                if (evaluateButton.getText().toString().equals("评价")) {
                    Intent intent = new Intent(context, CoursePingJiaActivity.class);
                    intent.putExtra("dorm_id", socketInfo.getClassRoomUuid());
                    intent.putExtra("timeTable_Id", socketInfo.getCourseSchedUUId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 播放教师视频
     */
    private void playTeacherVideo(final String volume, String videoviewPath) {
        teacherVideoView.setVideoPath(videoviewPath);
        teacherVideoView.requestFocus();
        teacherVideoView.setSoundEffectsEnabled(false);

        teacherVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        teacherVideoView.start();
        teacherVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                        if (volume.equals("1")) {// 开音
                            if (teacherVideoView != null)
                                teacherVideoView.setVolume(true);
                        } else {
                            if (teacherVideoView != null)
                                teacherVideoView.setVolume(false);
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 播放课件视频，声音与教师视频相反
     */
    private void playCourseVideo(final String volume) {
        courseVideoView.setVideoPath(coursewareUrl);
        courseVideoView.requestFocus();
        courseVideoView.setSoundEffectsEnabled(false);

        courseVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        courseVideoView.start();
        courseVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                        if (!volume.equals("1")) {
                            if (courseVideoView != null)
                                courseVideoView.setVolume(true);
                        } else {
                            if (courseVideoView != null)
                                courseVideoView.setVolume(false);
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * HD strips "_sub" and SD inserts it before ".stream". For example, "lesson_sub.stream"
     * becomes "lesson.stream". Nothing happens when the URL is empty or already in the requested
     * mode; otherwise the courseware stream restarts and its label is updated.
     */
    private void switchCourseResolution(Mode mode) {
        if (!TextUtils.isEmpty(coursewareUrl)) {
            if (mode == Mode.HD) {
                if (coursewareUrl.contains("_sub")) {
                    coursewareUrl = coursewareUrl.replace("_sub", "");
                    courseModeText.setText(R.string.modes_hd);

                    courseVideoView.setRender(2);
                    playCourseVideo(volumeFlag);
                }
            } else if (mode == Mode.SD) {
                if (!coursewareUrl.contains("_sub")) {
                    coursewareUrl = coursewareUrl.replace(".stream", "_sub.stream");
                    courseModeText.setText(R.string.modes_sd);

                    courseVideoView.setRender(2);
                    playCourseVideo(volumeFlag);
                }
            }
        }
    }

    // 学生切换端，学生检测，清晰度
    private void switchTeacherResolution(Mode mode) {
        if (playMode == 1) {
            if (!TextUtils.isEmpty(teacherUrl)) {
                if (mode == Mode.HD) {
                    if (teacherUrl.contains("_sub")) {
                        teacherUrl = teacherUrl.replace("_sub", "");
                        teacherModeText.setText(R.string.modes_hd);

                        teacherVideoView.setRender(2);
                        playTeacherVideo(volumeFlag, teacherUrl);
                    }
                } else if (mode == Mode.SD) {
                    if (!teacherUrl.contains("_sub")) {
                        teacherUrl = teacherUrl.replace(".stream", "_sub.stream");
                        teacherModeText.setText(R.string.modes_sd);

                        teacherVideoView.setRender(2);
                        playTeacherVideo(volumeFlag, teacherUrl);
                    }
                }
            }
        } else if (playMode == 2) {
            if (!TextUtils.isEmpty(studentUrl)) {
                if (mode == Mode.HD) {
                    if (studentUrl.contains("_sub")) {
                        studentUrl = studentUrl.replace("_sub", "");
                        teacherModeText.setText(R.string.modes_hd);

                        teacherVideoView.setRender(2);
                        playTeacherVideo(volumeFlag, studentUrl);
                    }
                } else if (mode == Mode.SD) {
                    if (!studentUrl.contains("_sub")) {
                        studentUrl = studentUrl.replace(".stream", "_sub.stream");
                        teacherModeText.setText(R.string.modes_sd);

                        teacherVideoView.setRender(2);
                        playTeacherVideo(volumeFlag, studentUrl);
                    }
                }
            }
        }
    }

    // 在线时常统计
    private void reportStudyTime(String timeTablId, String lessType, int studyDuration, String classroomId,
                                 String courseId) {
        ListenRecordRequest recordRequest = new ListenRecordRequest(AppContext.sUser.getUserUUID(), timeTablId,
                lessType, studyDuration, classroomId, courseId);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable command) {
                // 在UI线程现实消息
                MainThreadHandler.getHandlerPostUI(new Runnable() {

                    @Override
                    public void run() {
                        StatusInfoResponse infoResponse = (StatusInfoResponse) response;
                        if (infoResponse != null) {
                            System.out.println(infoResponse.status + "---");
                        }
                    }
                });
            }
        };
        ClientSession.getInstance().asynGetResponse(recordRequest, responseListener, null, null);
    }

    /**
     * 开始定时任务，每秒走一次服务器时钟，在线时长每5分钟上报一次
     */
    private void startServerClock(long beginTime) {
        // Any earlier timer is cancelled first, so a second server-time reply restarts the clock
        // instead of doubling the tick rate.
        serverMillis = beginTime;
        if (timer != null) {
            timer.cancel();
            timer = null;
            timer = new Timer();
        } else {
            timer = new Timer();
        }
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {// 每 1秒执行一次
                studySeconds += 1000;// 在线数，单位毫秒
                // Equality works because the counter starts at 0 and steps by 1000: after 300
                // ticks it is 300,000 ms, 300 seconds are reported and counting restarts.
                if (studySeconds == (1000 * 60 * 5)) {
                    reportStudyTime(timeTableId, "1", studySeconds / 1000, "", courseId);
                    studySeconds = 0;
                }
                if (isSeqPolling) {// 轮训课件
                    if (pollCounter % 5 == 0) {
                        loadBlackPoster(selectedSeq, String.valueOf(serverMillis / 1000));
                    }
                    pollCounter++;
                }
                // For example, with end time E, the first tick where serverMillis is past E sends
                // message 3, and showDialog ignores repeats while the dialog is open. Once it is
                // past E plus 20,000 the activity finishes; ticks go on until onDestroy cancels
                // the timer.
                if (serverMillis > classEndMillis) {
                    handler.sendEmptyMessage(3);

                    if (serverMillis > (classEndMillis + 20 * 1000)) {// 超过结束时间20秒后直接退出
                        finish();
                    }
                    serverMillis += 1000;
                } else {
                    serverMillis += 1000;
                }
            }
        };
        // First tick immediately, then every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Called on every onResume, so the same listeners are set again. A touch on either video
     * toggles its control bar and schedules an auto-hide ten seconds after showing. Both
     * isNormalScreen branches behave the same. Returning false lets the video view still handle
     * the touch itself.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindTouchListeners() {
        teacherModeText.setOnClickListener(courseModeMenuListener);
        courseModeText.setOnClickListener(courseModeMenuListener);
        roleSwitchText.setOnClickListener(roleModeClickListener);
        blackListButton.setOnClickListener(blackListClickListener);

        teacherVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {// 老师视频的点击效果
                if (isNormalScreen) {
                    if (teacherControlLayout.getVisibility() == View.VISIBLE) {
                        teacherControlLayout.setVisibility(View.INVISIBLE);
                    } else {
                        teacherControlLayout.setVisibility(View.VISIBLE);
                        hideAfterDelay(teacherControlLayout, 10000);
                    }
                } else {
                    if (teacherControlLayout.getVisibility() == View.VISIBLE) {
                        teacherControlLayout.setVisibility(View.INVISIBLE);
                    } else {
                        teacherControlLayout.setVisibility(View.VISIBLE);
                        hideAfterDelay(teacherControlLayout, 10000);
                    }
                }

                return false;
            }
        });

        courseVideoView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {// 课件视频的点击效果
                if (isNormalScreen) {
                    if (courseControlLayout.getVisibility() == View.VISIBLE) {
                        courseControlLayout.setVisibility(View.INVISIBLE);
                    } else {
                        courseControlLayout.setVisibility(View.VISIBLE);
                        hideAfterDelay(courseControlLayout, 10000);
                    }
                } else {
                    if (courseControlLayout.getVisibility() == View.VISIBLE) {
                        courseControlLayout.setVisibility(View.INVISIBLE);
                    } else {
                        courseControlLayout.setVisibility(View.VISIBLE);
                        hideAfterDelay(courseControlLayout, 10000);
                    }
                }

                return false;
            }
        });
    }

    /**
     * Application-level window manager. showShareTPBtn uses it to add the floating chat view and
     * onDestroy uses it to remove that view.
     */
    public WindowManager mWindowManager;

    // 初始化图片讨论组
    private void initChat() {
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        photoHelper = new PhotoHelper((Activity) context);
        customLiveChatDialog = new ChatDialog(context, R.style.ButtomDialogStyle, this, AppContext, photoHelper,
                courseId, courseSchedId, classBeginTime, classEndTimeText);
        showShareTPBtn();
    }

    private CustomAlertDialog endDialog;

    public ChatDialog customLiveChatDialog;

    /**
     * 检查是否可以进入课堂互动，当老师开放了线上上课的时候就可以进入课堂互动了
     */
    private void checkInteractPermission(String timeTableId, String type) {
        TimeTableRequest timeTableRequest = new TimeTableRequest(timeTableId);
        IResponseListener timetableListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable command) {
                StatusInfoResponse infoResponse = (StatusInfoResponse) response;
                if (infoResponse != null) {
                    String status = infoResponse.status;
                    String onlineClassType = infoResponse.stuOnlineLiveType;
                    String onlineClassStatus = infoResponse.stuOnlineLiveStatus;
                    if (status.equals("0")) {
                        if (onlineClassType == null || onlineClassType.equals("1")) {// 允许线上上课
                            handler.sendEmptyMessage(5);// 可以打开
                        } else if (onlineClassType.equals("0")) {// 不允许：课程不允许，教师权限不允许
                            if (onlineClassStatus == null) {
                                handler.sendMessage(handler.obtainMessage(4, "学校尚未开放线上上课权限，请联系学校开放权限"));
                            } else if (onlineClassStatus.equals("0")) {// 学校不允许
                                handler.sendMessage(handler.obtainMessage(4, "学校尚未开放线上上课权限，请联系学校开放权限"));
                            } else if (onlineClassStatus.equals("2")) {// 该课不允许
                                handler.sendMessage(handler.obtainMessage(4, "该课尚未开放线上上课权限，请联系该课教师开放权限"));
                            }
                        }
                    } else {
                        handler.sendEmptyMessage(5);
                    }
                }
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(final ErrorResponse error, BaseHttpRequest request, ControlRunnable command) {
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            ToastUtils.showCustomTextToast(context, error.getErrorDesc());
                        }
                    }
                });
            }
        };
        ClientSession.getInstance().asynGetResponse(timeTableRequest, timetableListener, errorListener);
    }

    /**
     * The weight must be set before any full-screen toggle reuses halfScreenParams. The labels
     * must be bound before adjustStreamUrls writes to them. No playback starts here: the first
     * start comes from handleMessage case 1 once the audio setting arrives.
     */
    protected void initView() {
        halfScreenParams.weight=1;
        controlsView = this.findViewById(R.id.view_visibily);
        teacherContainer=(RelativeLayout)findViewById(R.id.teacher_rl);
        courseContainer=(RelativeLayout)findViewById(R.id.course_rl);

        teacherModeText=(TextView)findViewById(R.id.teacher_mode_tv);
        courseModeText=(TextView)findViewById(R.id.course_mode_tv);
        teacherControlLayout=(LinearLayout)findViewById(R.id.teacher_ll);
        courseControlLayout=(LinearLayout)findViewById(R.id.course_ll);
        roleSwitchText=(TextView)findViewById(R.id.teacher_student_tv);
        cancelButton = (TextView) findViewById(R.id.cancelTextView);
        interactButton = (TextView) findViewById(R.id.titleMessageTextView);
        evaluateButton = (TextView) findViewById(R.id.tv_pingjia);
        signStatusText=(TextView) findViewById(R.id.tv_sign_status);
        statusBarView = (StatusBarHeightView) findViewById(R.id.statusbar);
        blackListButton=(TextView) findViewById(R.id.course_black_tv);
        blackImageView = (ImageView) findViewById(R.id.iv_black);

        // 调用视频----标清
        adjustStreamUrls();
        initClickListeners();

        teacherVideoView = (IjkVideoView) findViewById(R.id.surfaceview_1);
        teacherVideoView.setDrawingCacheEnabled(false);
        teacherVideoView.toggleAspectRatio(4);

        courseVideoView = (IjkVideoView)findViewById(R.id.surfaceview1_2);
        courseVideoView.setDrawingCacheEnabled(false);
        courseVideoView.toggleAspectRatio(4);

        // Both control bars start visible and hide themselves after ten seconds.
        hideAfterDelay(teacherControlLayout, 10000);
        hideAfterDelay(courseControlLayout, 10000);

        teacherFullCheck=(CheckBox)findViewById(R.id.cbx_tfull);
        courseFullCheck=(CheckBox)findViewById(R.id.cbx_cfull);
        teacherFullCheck.setOnCheckedChangeListener(this);
        courseFullCheck.setOnCheckedChangeListener(this);
    }

    /**
     * Camera and gallery images are compressed with RGB_565 and sent as chat type 3; gallery
     * images are also limited to width 480. A cancelled result with request code 4444 re-checks
     * the overlay permission and shows the floating chat button if it was granted.
     */
    @Override
    @RequiresApi(api = 23)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 相机
                case PhotoHelper.REQUEST_CAMERA:
                    String path = photoHelper.getCameraPath();

                    Tiny.FileCompressOptions fileCompressOptions = new Tiny.FileCompressOptions();
                    fileCompressOptions.config = Bitmap.Config.RGB_565;
                    Tiny.getInstance().source(path).asFile().withOptions(fileCompressOptions)
                            .compress(new FileCallback() {
                                @Override
                                public void callback(boolean isSuccess, String path) {
                                    //return compressed image path
                                    if (isSuccess) {
                                        sendChatMessage(3, path, 0);// 2语音3图片
                                    }
                                }
                            });
                    break;

                // 相册
                case PhotoHelper.REQUEST_GALLERY:

                    // Gallery results give a content Uri, which PicUtils turns into a file path
                    // before compression.
                    Uri uri = data.getData();
                    PicUtils.getInstance();
                    String theFilePath = PicUtils.getImageAbsolutePath(Play_ZB_IJK_Activity.this, uri);

                    Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                    options.config = Bitmap.Config.RGB_565;
                    options.width = 480;
                    Tiny.getInstance().source(theFilePath).asFile().withOptions(options).compress(new FileCallback() {
                        @Override
                        public void callback(boolean isSuccess, String outfile) {
                            //return compressed image path
                            if (isSuccess) {
                                sendChatMessage(3, outfile, 0);// 2语音3图片
                            }
                        }
                    });
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 4444) {// 悬浮窗权限
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(context)) {
                        showShareTPBtn();

                    } else {
                        ToastUtils.showCustomTextToast(context, "您拒绝了权限");
                    }
                }
            }
        }
    }

    /**
     * Acts only when the new check state matches a real change: checking while in normal mode
     * enters full screen, and unchecking while in full screen leaves it. Any other combination
     * leaves checkedId at -1, which matches no case.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int checkedId=-1;
        if( (!isChecked&&!isNormalScreen) || (isChecked&&isNormalScreen) ) {
            checkedId=buttonView.getId();
        }
        switch (checkedId) {
            case R.id.cbx_tfull:
                toggleTeacherFullScreen(buttonView);
                break;
            case R.id.cbx_cfull:
                toggleCourseFullScreen(buttonView);
                break;
        }
    }

    /**
     * Order matters: readIntentExtras supplies the URLs that initView adjusts, getAudioType then
     * triggers the first playback through message 1, and initChat needs courseId and the class
     * times.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zb_ijk);

        /** 把直播consts信息全部初始化 **/
        readIntentExtras();
        /** 把直播跟课件的参数全部初始化 **/
        initView();
        getAudioType();// 获取音频格式
        initChat();
    }

    @Override
    protected void onDestroy() {
        // Set before anything else so that late poster callbacks stop loading images.
        isAlive = false;

        super.onDestroy();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // 上传时长
        if (studySeconds > 1000 * 60) {
            reportStudyTime(timeTableId, "1", studySeconds / 1000, "", courseId);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (courseVideoView != null) {
            courseVideoView.stopPlayback();
            courseVideoView.release(true);
        }
        if (teacherVideoView != null) {
            teacherVideoView.stopPlayback();
            teacherVideoView.release(true);
        }
        // Nulled after release so the null checks in the onInfo listeners skip any later event.
        courseVideoView =null;
        teacherVideoView =null;
        IjkMediaPlayer.native_profileEnd();

        if (flotview != null) {
            mWindowManager.removeView(flotview);
        }
    }

    /**
     * In full screen Back first restores the split layout; only in normal mode does it close the
     * screen. Back is always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if(!isNormalScreen) {
                exitFullScreen();
            } else {
                this.finish();
            }
            return true;
        }
        // Only Back is consumed here; other keys get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The floating chat view is hidden while the activity is not in front and shown again in
        // onResume.
        super.onPause();
        if (flotview != null) {
            flotview.setVisibility(View.GONE);
        }
        AppContext.getServerTime();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 300 is the camera permission; the photo is taken only if the first result
        // is granted.
        if (requestCode == 300) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                photoHelper.doTakePhoto(context);
            } else {
                ToastUtils.showCustomTextToast(context, "您拒绝了拍照权限，请在应用设置-权限管理中打开");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onResume() {
        // Touch listeners and socket info are refreshed on each resume. A non-zero AppContext.time
        // triggers a catch-up of chat messages since that moment, formatted as "yyyy-MM-dd
        // HH:mm:ss".
        super.onResume();
        // 聊天
        bindTouchListeners();
        loadSocketInfo();

        if (flotview != null) {
            flotview.setVisibility(View.VISIBLE);
        }
        if (AppContext.time != 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String sinceTime = sdf.format(new Date(AppContext.time));
            getChatMessageListByTime(sinceTime);
        }
    }

    public ChatFlotView flotview;

    /**
     * Checks flotview but uses redDotView; showShareTPBtn assigns both together.
     */
    public void setIvRedVISIBLE() {
        if (flotview != null) {
            redDotView.setVisibility(View.VISIBLE);
        }
    }

    // 课程结束提示框
    public void showDialog() {
        if (endDialog == null) {
            endDialog = new CustomAlertDialog(context, R.style.ShadowCustomDialog);
        }
        if (endDialog != null && !endDialog.isShowing()) {
            endDialog.setTitle(-1, "温馨提示");
            endDialog.setMessage("直播课程已结束，您将退出此次直播！");
            endDialog.setOkButton(context.getResources().getString(R.string.often_ok), -1, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            endDialog.setCancleVisibility();
            endDialog.show();
        }
    }

    /**
     * Runs only when PermissionUtils reports the floating-window permission. Overlay type is
     * TYPE_APPLICATION_OVERLAY from API 26 and TYPE_PHONE below. Starting x is screen width minus
     * 100, so a 1080-pixel-wide screen places it at x 980, y 100. A tap toggles the chat dialog
     * and hides the red dot.
     */
    public void showShareTPBtn() {
        if (PermissionUtils.getPermissionFloatingWindow((Activity) context)) {
            flotview = new ChatFlotView(context);
            //获取浮动窗口视图所在布局
            View shareSingleThreadView = View.inflate(context, R.layout.chat_flot_view, null);
            redDotView = shareSingleThreadView.findViewById(R.id.iv_red);
            flotview.addView(shareSingleThreadView);

            WindowManager.LayoutParams mParams = AppContext.getWindowsParams();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            mParams.format = PixelFormat.RGBA_8888;
            // 悬浮窗不获取焦点，窗口外的触摸事件交给后面的窗口
            mParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // 以屏幕左上角为原点，设置x、y初始值
            mParams.gravity = Gravity.LEFT | Gravity.TOP;
            mParams.x = AppContext.widthPixels - 100;
            mParams.y = 100;
            // 设置悬浮窗口长宽数据
            mParams.width = LayoutParams.WRAP_CONTENT;
            mParams.height = LayoutParams.WRAP_CONTENT;
            flotview.setOnTouchClickListener(new FlotImageView.TouchClickListener() {
                @Override
                public void OnTouchClick() {
                    toggleChatDialog();
                    redDotView.setVisibility(View.GONE);

                }
            });
            mWindowManager.addView(flotview, mParams);
        }
    }

    /**
     * Required by SurfaceHolder.Callback; the IJK views handle their own surfaces, so these do
     * nothing.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {}

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {}

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {}

    /**
     * Restarts both streams with the current URLs and volumeFlag, choosing teacher or student from
     * playMode, with the same render setting the other playback paths use.
     */
    public void Start() {
        if (playMode == 1) {
            teacherVideoView.setRender(2);
            playTeacherVideo(volumeFlag, teacherUrl);
        } else {
            teacherVideoView.setRender(2);
            playTeacherVideo(volumeFlag, studentUrl);
        }
        courseVideoView.setRender(2);
        playCourseVideo(volumeFlag);
    }

    /**
     * Releases both players but keeps the references, unlike onDestroy.
     */
    public void Stop() {

        if (courseVideoView != null) {
            courseVideoView.stopPlayback();
            courseVideoView.release(true);
        }
        if (teacherVideoView != null) {
            teacherVideoView.stopPlayback();
            teacherVideoView.release(true);
        }

    }

    // 录音完成后发送语音消息
    @Override
    protected void onRecordFinished(AudioRecorder recorder) {
        super.onRecordFinished(recorder);
        // Voice messages use chat type 2 and pass the recording length as the third argument.
        sendChatMessage(2, recorder.getRecorderFile(), recorder.sampleLength());// 2语音3图片
    }

    /**
     * The reply's value is posted as message 1, where it becomes volumeFlag and starts both
     * streams. No error listener is passed, so a failed request sends no message.
     */
    public void getAudioType() {
        LiveResultRequest request = new LiveResultRequest();
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable command) {
                FieldResponse fieldResponse = (FieldResponse) response;
                if (fieldResponse != null) {
                    handler.sendMessage(handler.obtainMessage(1, fieldResponse.value));
                }
            }

        };
        ClientSession.getInstance().asynGetResponse(request, listener, null, null);
    }

    // ======获取所有聊天内容==========================
    public void getChatMessageListByTime(String sinceTime) {
        MessageSinceRequest request = new MessageSinceRequest(AppContext.sUser.getId(), courseId, courseSchedId,
                sinceTime);
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(final BaseHttpResponse response, BaseHttpRequest request,
                                   final ControlRunnable command) {
                // 在UI线程现实消息
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        AppContext.time = 0;// 清零
                        PagedListResponse pagedListResponse = (PagedListResponse) response;
                        List<Message> tmpMessages = new ArrayList<Message>();
                        List datalist = pagedListResponse.items;
                        if (datalist != null && datalist.size() > 0) {
                            for (Object object : datalist) {
                                tmpMessages.add((Message) object);
                            }
                            customLiveChatDialog.UpdateGetByTimeMessageData(tmpMessages);
                        }
                    }
                });
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable command) {
                if (error != null) {
                    if (AppContext.time != 0) {
                        // 请求错误情况下，也置为0
                        AppContext.time = 0;
                    }
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, listener, errorListener);
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        switch (msg.what) {
            case 0:
                // Sent only after loadSocketInfo has stored socketInfo, so it is non-null here.
                requestCoursewareUrl(socketInfo.getCourseSchedUUId(), AppContext.sUser.getUserUUID());
                break;
            case 1:
                // The value is trimmed before use, so " 1" counts as "1". Both streams restart
                // with the new volume.
                if (msg.obj != null) {// 返回 0：禁音，1：开音
                    String result = (String) msg.obj;
                    result = result.trim();
                    volumeFlag = result;
                    playTeacherVideo(volumeFlag, teacherUrl);
                    playCourseVideo(volumeFlag);
                }
                break;
            case 2:
                // Values other than null, "1" or "2" leave the button text unchanged.
                if (msg.obj == null) {
                    evaluateButton.setText("");
                } else if (msg.obj.equals("1")) {
                    evaluateButton.setText("评价");
                } else if (msg.obj.equals("2")) {
                    evaluateButton.setText("已评价");
                }
                break;
            case 3:// 课程结束
                showDialog();
                break;

            case 4:
                ToastUtils.showCustomTextToast(context, msg.obj.toString());
                break;
            case 5:// 进入课堂互动
                openLineOfClass();
                break;
        }
        // Returning false marks the message as not consumed by this callback.
        return false;
    }

    /**
     * 打开线上上课的课堂互动
     */
    private void openLineOfClass() {
        OnlineInfoRequest request = new OnlineInfoRequest(liveId, AppContext.sUser.getId());// 直播参数
        IResponseListener listener = new IResponseListener() {

            @Override
            public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable command) {
                // 在UI线程现实消息
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        ObjectResponse objectResponse = (ObjectResponse) response;
                        InteractionDetails lessonDetail = (InteractionDetails) objectResponse.data;
                        Intent intent = new Intent(context, LineOfClassActivity.class);
                        intent.putExtra("interactionDetails", lessonDetail);
                        intent.putExtra("courseId", courseId);
                        intent.putExtra("signStatus", signStatus);
                        intent.putExtra("teacherId", teacherId);
                        intent.putExtra("teacherName", teacherName);
                        intent.putExtra("courseSched_id", courseSchedId);
                        context.startActivity(intent);
                    }
                });
            }

        };

        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable command) {
                if (error != null) {
                    handler.sendMessage(handler.obtainMessage(4, "暂无线上课数据"));
                }
            }
        };
        // 进入课堂互动
        ClientSession.getInstance().asynGetResponse(request, listener, errorListener);
    }


    /**
     * Mirrors toggleCourseFullScreen, but collapses the courseware container instead.
     * teacherVideoView keeps its own layout params.
     */
    private void toggleTeacherFullScreen(View view) {
        if(isNormalScreen) {
            lastViewId=view.getId();
            controlsView.setVisibility(View.GONE);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            statusBarView.setVisibility(View.GONE);
            courseContainer.setLayoutParams(hiddenParams);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            statusBarView.setVisibility(View.VISIBLE);
            controlsView.setVisibility(View.VISIBLE);

            courseContainer.setLayoutParams(halfScreenParams);
        }
        isNormalScreen = !isNormalScreen;
    }

    /**
     * Toggles the chat dialog from the floating view; a tap outside the dialog also closes it.
     */
    private void toggleChatDialog() {
        if (customLiveChatDialog != null) {
            customLiveChatDialog.setCanceledOnTouchOutside(true);
            if (!customLiveChatDialog.isShowing()) {
                customLiveChatDialog.show();
            } else {
                customLiveChatDialog.dismiss();
            }
        }
    }

    /**
     * Status "0" marks the student as signed. Otherwise the server's errorMessage is shown and the
     * status turns red as not signed. A non-null network error gets the same red state with the
     * error description.
     */
    private void signIn() {
        SignInRequest request = new SignInRequest(AppContext.sUser.getId(), courseSchedId, "2");
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable command) {
                final StatusInfoResponse infoResponse = (StatusInfoResponse) response;

                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        // 更新UI上的签到状态
                        if (infoResponse.status.equals("0")) {
                            signStatusText.setText("(已签到)");
                            ToastUtils.showCustomTextToast(context, "签到成功");
                        } else {
                            ToastUtils.showCustomTextToast(context, infoResponse.errorMessage);
                            signStatusText.setTextColor(context.getResources().getColor(R.color.red));
                            signStatusText.setText("(未签到)");
                        }
                    }
                });

            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(final ErrorResponse error, BaseHttpRequest request, ControlRunnable command) {
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            signStatusText.setText("(未签到)");
                            signStatusText.setTextColor(context.getResources().getColor(R.color.red));
                            ToastUtils.showCustomTextToast(context, error.getErrorDesc());
                        }
                    }
                });
            }
        };
        ClientSession.getInstance().asynGetResponse(request, listener, errorListener);
    }

    /**
     * Uploads the file first, then announces the uploaded URL over the socket. The first argument
     * is written into FileUploadRequest and the packet's CMD, and the third into VOICETIME.
     * Callers pass (3, path, 0) for images and (2, file, length) for voice.
     */
    private void sendChatMessage(final int voiceTime, String filePath, final int type) {
        FileUploadRequest fileUploadRequest = new FileUploadRequest(AppContext.sUser.getId(), voiceTime, filePath);
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable command) {
                ObjectResponse objectResponse = (ObjectResponse) response;

                final Message message = (Message) objectResponse.data;
                MainThreadHandler.getHandlerPostUI(new Runnable() {

                    @Override
                    public void run() {
                        // The packet body is built by string concatenation with single-quoted
                        // fields; the group id is courseSchedId.
                        SocketPacket socketPacket = new SocketPacket();
                        // 封装消息
                        socketPacket.pack("{'FLAG':'12','GID':'" + courseSchedId + "','SUBJECT':{'CMD':'" + voiceTime
                                + "','VOICETIME':'" + type + "','USERPICURL':'" + AppContext.sUser.getPicUrl()
                                + "', 'USERNICKNAME':'" + AppContext.sUser.getNickName() + "', 'COURSEID':'" + courseId
                                + "', 'USERID':'" + AppContext.sUser.getId() + "', 'USERLEVEL':'"
                                + AppContext.sUser.getUserLevel() + "', 'MESSAGE':'" + message.getUrl()
                                + "'}}abcdefghijklmnopqrstuvwxyz" + "\n"); // 必须尾部添加“\n”
                        // Sent on the UI thread through the shared AppContext.socketUser
                        // connection.
                        AppContext.socketUser.send(socketPacket);
                    }
                });
            }
        };
        IErrorListener errorListener = new IErrorListener() {

            @Override
            public void onError(final ErrorResponse error, BaseHttpRequest request, ControlRunnable command) {
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            ToastUtils.showCustomTextToast(context, error.getErrorDesc());
                        }
                    }
                });
            }
        };
        ClientSession.getInstance().asynGetResponse(fileUploadRequest, listener, errorListener, null);
    }

    // 退出全屏
    private void exitFullScreen() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        statusBarView.setVisibility(View.VISIBLE);

        if(teacherFullCheck.getId()==lastViewId) {
            courseContainer.setLayoutParams(halfScreenParams);
            teacherFullCheck.setChecked(false);
        }else if(courseFullCheck.getId()==lastViewId) {
            teacherContainer.setLayoutParams(halfScreenParams);
            courseFullCheck.setChecked(false);
        }
        // Already true after the toggle triggered by setChecked. This keeps it true when
        // lastViewId matches neither box.
        isNormalScreen=true;
    }


}
