/*
 * Runs an online class screen with peer audio and video tiles, a shared-screen and document area,
 * a chat list and a sign-in label. onCreate reads the course, teacher, sign status and
 * InteractionDetails from the intent, requests the student list and only joins or initialises the
 * ClassroomSession once that request ends (handler message 2). It then sizes the tiles, wires the
 * views, loads the first chat page, signs in when needed, forces speaker mode and starts a
 * once-a-second elapsed timer. Chat text is packed straight into a socket packet, while voice and
 * images are uploaded first and the returned message URL is packed and sent. Peer tiles live in
 * ll_partners, where addVideo and reduceVideo maintain them and the overlay, member list and name
 * lookups read them. Full screen switches to landscape and adds a floating window showing the
 * teacher's or the sharer's video.
 */
package com.talsarel.school.modules.classroom.lineofclass;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.talsarel.school.R;
import com.talsarel.school.config.AppConfig;
import com.talsarel.school.entitys.ResearchUser;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.modules.base.dialog.CustomAlertDialog;
import com.talsarel.school.modules.base.dialog.CustomQuitDialog;
import com.talsarel.school.modules.base.dialog.WaitDialog;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.recorder.AudioRecorder;
import com.talsarel.school.modules.base.recorder.BaseRecordActivity;
import com.talsarel.school.modules.base.recorder.listener.PreRecordListener;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.classroom.lineofclass.bean.InteractionDetails;
import com.talsarel.school.modules.classroom.lineofclass.bean.InteractionMainView;
import com.talsarel.school.modules.classroom.lineofclass.bean.ResearchScreenShare;
import com.talsarel.school.modules.classroom.lineofclass.h.InteractionMoreDialog;
import com.talsarel.school.modules.classroom.lineofclass.view.InteractionNodePlayerView;
import com.talsarel.school.modules.classroom.lineofclass.view.InteractionNodePublisherView;
import com.talsarel.school.modules.classroom.lineofclass.view.InteractionVideoTitleView;
import com.talsarel.school.modules.classroom.lineofclass.view.VideoFloatingWindow;
import com.talsarel.school.modules.classroom.live.helper.FileManager;
import com.talsarel.school.modules.classroom.live.helper.ResourceDownloader;
import com.talsarel.school.modules.classroom.live.filter.DownloadCallback;
import com.talsarel.school.modules.classroom.live.filter.UserChangeListener;
import com.talsarel.school.modules.classroom.live.util.Logger;
import com.talsarel.school.modules.im.ChatInputPanel;
import com.talsarel.school.request.CourseStudentRequest;
import com.talsarel.school.request.FileUploadRequest;
import com.talsarel.school.request.MessagePageRequest;
import com.talsarel.school.request.MessageSinceRequest;
import com.talsarel.school.request.SignInRequest;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.photo.PhotoHelper;
import com.talsarel.school.service.ForegroundService;
import com.talsarel.school.util.DateUtils;
import com.talsarel.school.util.DensityUtils;
import com.talsarel.school.util.PermissionUtils;
import com.talsarel.school.util.SoftKeyboardWatcher;
import com.talsarel.school.util.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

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

/**
 * <pre>
 *     desc   : 互动课堂
 * </pre>
 */
public class LineOfClassActivity extends BaseRecordActivity implements UserChangeListener, DownloadCallback, PreRecordListener {
    private final static String DETAILS_ACTION_NAME = "com.talsarel.school.details";

    /**
     * Height-to-width ratio of each peer tile; computeVideoSize multiplies the tile width by it
     * and truncates the result.
     */
    private static final float DEFAULT_VIDEO_RATIO = 0.75f;

    /**
     * What code for timer ticks; startTimer checks for it with hasMessages and stopTimer removes
     * it from the same handler.
     */
    private static final int TIMER_MSG_WHAT = 0x30;  // 计时消息
    /**
     * Pause in milliseconds that reduceVideo takes on the calling thread right before it removes a
     * tile from the strip.
     */
    private static final int REDUCE_DELAY_MS = 200;   // 移除项延时
    /**
     * What code posted by Finish; messageCallback then shows a repeated-login toast and closes the
     * screen.
     */
    private static final int FINISH_MSG_WHAT = 0x03; // 结束Activity
    private static final float VIDEO_HEIGHT_RATIO = 0.75f;
    private static final float COMPACT_VIDEO_RATIO = 0.56f;
    /**
     * The screen width is divided by this, so four tiles fit side by side in the strip.
     */
    private static final int GRID_COLUMN_COUNT = 4;
    /**
     * Request code whose result carries the recorded video's path in the "path" extra;
     * onActivityResult writes a thumbnail for it.
     */
    public static final int VIDEO_SD_WITH_DATA = 3025;
    public String tag = "LineOfClassActivity";
    /**
     * Built in initView over messageList itself, so every change to that list has to be followed
     * by notifyDataSetChanged for the rows to update.
     */
    public LineOfClassMessageAdapter mAdapter;
    /**
     * Rows in display order; every loader reverses the order of the server response before adding
     * it here.
     */
    private List<com.talsarel.school.entitys.Message> messageList = new ArrayList<>();//消息列表
    private LinearLayout rootLayout;
    private EditText messageInput;
    private PhotoHelper photoPicker = null;
    public PullToRefreshListView mListView;
    private LinearLayout emojiPanel;
    /**
     * Path of the last JPEG written by saveThumbnail; stays empty until one is saved.
     */
    private String thumbnailPath = "";
    public String courseId;
    public String teacherId; //课程老师id
    public String teacherName;
    /**
     * Number of extra history pages pulled down; loadChatHistory skips pageIndex * pageSize
     * messages, and a failed pull-down takes one back off.
     */
    private int pageIndex = 0;//索引
    private int pageSize = 20;//每页数量
    /**
     * Empty until the first pull-down sets it to "down", and nothing in this class resets it; in
     * the "down" state history pages are prepended, otherwise the list is replaced.
     */
    private String refreshDirection = "";
    public InteractionVideoTitleView titleView;
    private FrameLayout headLayout;
    public String ScreenSharingUserId;  //正在演示的userID
    /**
     * Member list handed to MemberActivity; getUserMember refreshes names and camera and mic flags
     * of entries already in it but never adds entries.
     */
    public ArrayList<ResearchUser> users = new ArrayList<ResearchUser>();
    private CustomQuitDialog leaveDialog;
    private CheckBox audioToggle;
    private InteractionNodePublisherView publisherView;
    private TextView videoToggle;
    private ImageView photoButton;
    private ImageView moreButton;
    private LinearLayout videoContainer;
    private CheckBox fullScreenButton;
    private WaitDialog progressDialog;
    /**
     * URL of the PDF that is being downloaded; openDocument ignores another request for the same
     * URL, and both download callbacks clear it.
     */
    private String pendingPdfUrl;
    public InteractionMainView rl_container;
    /**
     * Course students from loadStudents, used to turn user ids into display names for tiles, the
     * overlay and the member list.
     */
    private ArrayList<Student> studentList = new ArrayList<Student>();
    public String courseSched_id;
    /**
     * Read from the intent: "0" makes onCreate call signIn, "1" only shows the signed-in label,
     * and other values leave the label alone.
     */
    public String signStatus;
    private InteractionDetails interactionDetails;
    /**
     * True in the portrait layout; enterFullScreen sets it false, exitFullScreen flips it, and
     * back handling and onDestroy branch on it.
     */
    public boolean isVertical = true;
    /**
     * While true, toggleAudio refuses to publish and unchecks the audio toggle.
     */
    public boolean isFullMute = false;
    private AudioManager audioManager;
    /**
     * Tile width in pixels, set by computeVideoSize, which has to run before initView and
     * createPlayerView read it.
     */
    private int videoWidth;
    /**
     * Tile height, videoWidth times DEFAULT_VIDEO_RATIO, set together with videoWidth.
     */
    private int VIDEO_HEIGHT; //视频默认高度
    public LinearLayout ll_partners;
    /**
     * Overlay added to mWindowManager by showVideoWindow or showFullScreenVideoWindow;
     * exitFullScreen and onDestroy remove it from the window manager.
     */
    public VideoFloatingWindow videoFloatingWindow;
    public WindowManager mWindowManager;

    /**
     * Taken when the activity object is created, so the elapsed time shown counts from opening
     * this screen, not from the scheduled class start.
     */
    private final long startTime = System.currentTimeMillis();
    private ChatInputPanel chatInputHelper;
    /**
     * 处理回调消息
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TIMER_MSG_WHAT://计时
                    updateElapsedTime();
                    // Each tick schedules the next one, so the timer runs until stopTimer removes
                    // the pending message. startTimer must clear any queued tick first, or two
                    // chains would run and update twice per second.
                    handler.sendEmptyMessageDelayed(TIMER_MSG_WHAT, 1000);
                    break;
                // Sent by loadStudents once the student list request has finished, so names can be
                // resolved when peers join. Any exception from init or join is logged and shown to
                // the user.
                case 2://初始化或加入课堂
                    try {
                        // When the application has already run the classroom initialisation, only
                        // the meeting group is joined; otherwise init gets the same details, this
                        // activity and the application.
                        if (schoolApplication.isInitializeHSP) {
                            ClassroomSession.getInstance().joinGroup(interactionDetails, LineOfClassActivity.this);
                        } else {
                            System.out.println(tag + "开始初始化-----");
                            ClassroomSession.getInstance().init(interactionDetails,LineOfClassActivity.this,schoolApplication);
                        }
                    } catch (Exception e) {
                        Log.d("123", "" + e);
                        ToastUtils.showCustomTextToast(context, "加入课堂失败");
                    }
                    break;
                case FINISH_MSG_WHAT: //结束
                    ToastUtils.showCustomTextToast(context, "用户重复登录");
                    finish();
                    break;
            }
            // Returning true marks every message as handled, including what codes not listed
            // above.
            return true;
        }
    };
    private Handler handler = new Handler(messageCallback);

    @SuppressLint("SourceLockedOrientationActivity")
    private void exitFullScreen() {
        rl_container.screenSharePlayer.setPlay_surface(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fullScreenButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_to_fullscreen, 0);

        titleView.setVisibility(View.VISIBLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        ll_partners.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        // The video strip wraps its tiles again.
        videoContainer.setLayoutParams(params);

        LinearLayout.LayoutParams params1 =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        0,
                        1);
        // Zero height with weight 1 makes the head area take the height the other rows leave,
        // undoing the MATCH_PARENT set by enterFullScreen.
        headLayout.setLayoutParams(params1);
        rl_container.screenSharePlayer.setPlay_surface(false);
        if (videoFloatingWindow != null) {
            // The overlay added during enterFullScreen is taken off the window manager here, then
            // the reference is dropped so onDestroy won't remove it twice.
            mWindowManager.removeView(videoFloatingWindow);
        }
        videoFloatingWindow = null;
        isVertical = !isVertical;
    }


    /*
   发送多媒体消息
   参数1：消息类型
   参数2：文件路径
   参数3：声音时长
    */
    private void sendMediaMessage(final int type, String url, final int sampleLength) {
        // Uploads the file, then broadcasts the message the server returns through the socket.
        // type becomes the CMD field, 2 for voice from onRecordFinished and 3 for images from
        // onActivityResult, and sampleLength is the voice length or 0 for images. When the upload
        // fails nothing goes over the socket and the user sees a toast.
        FileUploadRequest request = new FileUploadRequest(schoolApplication.sUser.getId(), type, url);
        ////得到消息后处理显示
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse baseResponse, BaseHttpRequest baseRequest, ControlRunnable controlRunnable) {
                ObjectResponse response = (ObjectResponse) baseResponse;
                // The server-side message for the uploaded file; its URL, not the local path,
                // becomes the MESSAGE field.
                final com.talsarel.school.entitys.Message model = (com.talsarel.school.entitys.Message) response.data;
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        //socket 包
                        SocketPacket packet = new SocketPacket();
                        // Fields are single-quoted, so the nickname and URL go through
                        // escapePacketValue to keep a quote inside them from ending the value
                        // early. The packet is built and sent on the main thread.
                        packet.pack("{'FLAG':'12'," +
                                "'GID':'" + interactionDetails.getMeetingID() + "'," +
                                "'SUBJECT':{'CMD':'" + type + "'," +
                                "'VOICETIME':'" + sampleLength + "'," +
                                "'USERPICURL':'" + schoolApplication.sUser.getPicUrl() + "', " +
                                "'USERNICKNAME':'" + escapePacketValue(schoolApplication.sUser.getNickName()) + "', " +
                                "'COURSEID':'" + courseId + "', " +
                                "'USERID':'" + schoolApplication.sUser.getId() + "', " +
                                "'USERLEVEL':'" + schoolApplication.sUser.getUserLevel() + "', " +
                                "'MESSAGE':'" + escapePacketValue(model.getUrl()) + "'}}abcdefghijklmnopqrstuvwxyz\n");
                        schoolApplication.socketUser.send(packet);
                    }
                });
            }
        };

        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest baseRequest, ControlRunnable controlRunnable) {
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showCustomTextToast(context, "消息发送失败");
                    }
                });
            }
        };
        ClientSession.getInstance().asynGetResponse(request, listener, errorListener, null);
    }

    /**
     * 转义包内单引号字符串中的反斜杠和单引号
     */
    private static String escapePacketValue(String value) {
        // Null passes through unchanged, so string concatenation then writes the text null into
        // the packet.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes get one; the other order would double the
        // backslash just added before each quote. Example: a\b's becomes a\\b\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * 更新计时信息
     */
    private void updateElapsedTime() {
        // Whole seconds since startTime, truncated: 65,400 ms elapsed gives 65.
        int elapsed = (int) ((System.currentTimeMillis() - startTime) / 1000);
        String descText = DateUtils.parseToHHmmss(elapsed);
        titleView.setTimeElapse("课程进行中 " + descText);
    }


    /**
     * 使用听筒方式
     */
    private void useEarpiece() {
        // Switches to communication mode and points the volume keys at the voice-call stream;
        // nothing happens when the audio service wasn't obtained in onCreate.
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            titleView.setEarPhoneImage(R.drawable.ic_earphone);
        }
    }

    /**
     * 使用扬声器方式
     */
    private void useSpeaker() {
        if (audioManager != null) {
            // Returns to normal mode; the volume-control stream chosen by useEarpiece is left as
            // it was.
            audioManager.setMode(AudioManager.MODE_NORMAL);
            titleView.setEarPhoneImage(R.drawable.ic_speakerphone);
        }
    }

    /**
     * 切换听筒或扬声器
     */
    private void toggleEarphone() {
        if (audioManager != null) {
            // Any mode other than MODE_NORMAL counts as earpiece use, so the toggle then switches
            // to the speaker.
            int mode = audioManager.getMode();
            if (mode == AudioManager.MODE_NORMAL) {
                useEarpiece();
            } else {
                useSpeaker();
            }
        }
    }

    /**
     * 查找用户的播放视图；与请求的音视频状态相同的旧视图会被移除
     */
    private InteractionNodePlayerView findPlayerView(String userId, String videoId) {
        // Scans the strip for the user's tiles. A tile of the same kind as the request, both
        // audio-only with a null video id or both with a video id, is removed so addVideo builds a
        // fresh one. A tile of the other kind is returned for addVideo to update. Example: u1 has
        // an audio-only tile; a request for u1 with video id v9 returns that tile, while a request
        // with null removes it and returns null.
        InteractionNodePlayerView nodePlayerView = null;
        for (int index = 0; index < ll_partners.getChildCount(); index++) {
            View child = ll_partners.getChildAt(index);
            if (!(child instanceof InteractionNodePlayerView)) {
                continue;
            }
            InteractionNodePlayerView nodeView = (InteractionNodePlayerView) child;
            String nodeUserID = nodeView.getResearchUserId();
            String nodeVideoID = nodeView.getVideoId();

            if (nodeUserID.equals(userId)) {
                if (videoId == null) {
                    if (nodeVideoID == null) {
                        ll_partners.removeView(nodeView);
                        // Clearing the result means a removed tile is never handed back, even when
                        // an earlier match had been found.
                        nodePlayerView = null;
                        continue;
                    }
                } else if (nodeVideoID != null) {
                    ll_partners.removeView(nodeView);
                    nodePlayerView = null;
                    continue;
                }
                nodePlayerView = nodeView;
            }
        }
        return nodePlayerView;
    }

    /**
     * 签到
     */
    private void signIn() {
        // Signs the current user in to this course schedule, and the title label shows the outcome
        // on the main thread.
        SignInRequest request = new SignInRequest(schoolApplication.sUser.getId(), courseSched_id, "");
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse baseResponse, BaseHttpRequest baseRequest, ControlRunnable controlRunnable) {
                final StatusInfoResponse response = (StatusInfoResponse) baseResponse;
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        // Status "0" means success; any other status shows the server's error
                        // message and sets the not-signed label.
                        if (response.status.equals("0")) {  //  0 成功
                            titleView.setSign_State("已签到");
                            ToastUtils.showCustomTextToast(context, "签到成功");
                        } else {
                            ToastUtils.showCustomTextToast(context, response.errorMessage);
                            titleView.setSign_State("未签到");
                        }
                    }
                });
            }
        };

        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest baseRequest, ControlRunnable controlRunnable) {
                final ErrorResponse response = errorResponse;
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        // A null error response changes nothing on screen.
                        if (response != null) {
                            titleView.setSign_State("未签到");
                            ToastUtils.showCustomTextToast(context, response.getErrorDesc());
                        }
                    }
                });
            }
        };
        ClientSession.getInstance().asynGetResponse(request, listener, errorListener);
    }


    /**
     * Builds a tile of videoWidth by VIDEO_HEIGHT with 1 dp side margins, converted at the current
     * density. The label comes from getUserName and is null for an id that isn't in studentList.
     */
    private InteractionNodePlayerView createPlayerView(String userId, String videoId) {
        //mv大小的获取
        float density = getResources().getDisplayMetrics().density;
        int margin = DensityUtils.dip2px(1, density);
        //视频位置的控制
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(videoWidth, VIDEO_HEIGHT);
        layoutParams.setMargins(margin, 0, margin, 0);

        InteractionNodePlayerView nodePlayerView = new InteractionNodePlayerView(this, videoWidth, VIDEO_HEIGHT, userId, videoId);
        nodePlayerView.setResearchUserID(userId);
        nodePlayerView.setVideoId(videoId);
        nodePlayerView.setLayoutParams(layoutParams);
        nodePlayerView.showUserName(getUserName(userId));
        return nodePlayerView;
    }


    /**
     * 初始化View
     */
    @SuppressLint("WrongViewCast")
    private void initView() {
        // Has to run after interactionDetails is read and computeVideoSize has set the tile size,
        // because the adapter takes the class begin and end times and the own tile uses videoWidth
        // and VIDEO_HEIGHT. The base class's recorder is handed to the adapter.
        photoPicker = new PhotoHelper(this);
        rootLayout = findViewById(R.id.linearLayout);
        messageInput = findViewById(R.id.et_sendmessage);
        mListView = findViewById(R.id.listview);
        mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        emojiPanel = findViewById(R.id.ll_rootEmojiPanel);
        mAdapter = new LineOfClassMessageAdapter(LineOfClassActivity.this, messageList, mRecorder, interactionDetails.getClassBeginTime(), interactionDetails.getClassEndTime());
        mListView.setAdapter(mAdapter);
        titleView = findViewById(R.id.titleView);
        audioToggle = findViewById(R.id.tv_audio);
        videoToggle = findViewById(R.id.tv_video);
        photoButton = findViewById(R.id.iv_photo);
        moreButton = findViewById(R.id.iv_more);
        headLayout = findViewById(R.id.fl_head);
        fullScreenButton = findViewById(R.id.cbx_full);
        ll_partners = findViewById(R.id.ll_partners);
        rl_container = findViewById(R.id.rl_container);
        rl_container.init(interactionDetails.getClassBeginTime() + "\n" + interactionDetails.getClassEndTime());
        publisherView = findViewById(R.id.mv_me);
        publisherView.showUserName(interactionDetails.getUserName());
        // The own tile starts masked with the no-video label until toggleVideo begins publishing.
        publisherView.videoMask.setVideoState(false, "无视频");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(videoWidth, VIDEO_HEIGHT);
        publisherView.setLayoutParams(layoutParams);

        videoContainer = findViewById(R.id.ll_video);

        titleView.setOnCameraSwitchListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publisherView.switchCamera();
            }
        });
        titleView.setOnLeaveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLeave();
            }
        });
        titleView.setOnEarPhoneListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEarphone();
            }
        });
        titleView.setTimeElapse("00:00");
        titleView.setTitle(interactionDetails.getMeetingName());

        audioToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAudio();
            }
        });
        videoToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Video toggles only when both PermissionUtils checks pass; otherwise this click
                // does nothing more, and onRequestPermissionsResult retries toggleVideo for
                // request code 300.
                if (PermissionUtils.getPhotoPermission(context) && PermissionUtils.getAUDIOPermission(context)) {
                    toggleVideo();
                }
            }
        });
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPicker.doPickPhotoFromGallery();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });
    }

    /**
     * 显示聊天消息
     *
     * @param data
     */
    private void appendChatMessages(List<com.talsarel.school.entitys.Message> data) {
        // Appends newer messages at the end of the list. Display fields are copied from the server
        // fields, and data is walked from last to first, so a response m3, m2, m1 is appended as
        // m1, m2, m3. getChatMessageListByTime is its caller.
        List<com.talsarel.school.entitys.Message> messList = new ArrayList<>();
        for (int i = data.size() - 1; i >= 0; i--) {
            data.get(i).setCmd(data.get(i).getMessageType());
            data.get(i).setUserPicUrl(data.get(i).getUserPic());
            data.get(i).setContent(data.get(i).getMessage());
            data.get(i).setDateStr(data.get(i).getCreateDate());
            messList.add(data.get(i));
        }
        messageList.addAll(messList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 加载历史聊天
     */
    private void loadChatHistory(int size) {
        // size is the number of messages to skip: 0 for the first page from onCreate, pageIndex *
        // pageSize for pull-downs. An empty or missing page leaves the list as it is.
        MessagePageRequest request = new MessagePageRequest(schoolApplication.sUser.getId(), courseId, interactionDetails.getMeetingID(), size, pageSize);
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse baseResponse, BaseHttpRequest baseRequest, ControlRunnable controlRunnable) {
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        PagedListResponse response = (PagedListResponse) baseResponse;
                        List<com.talsarel.school.entitys.Message> list = new ArrayList<com.talsarel.school.entitys.Message>();
                        List items = response.items;
                        if (items != null && items.size() > 0) {
                            for (com.talsarel.school.entitys.Message model : (List<com.talsarel.school.entitys.Message>) (List) response.items) {
                                list.add(model);
                            }

                            // After the first pull-down, pages are older history and go in front;
                            // before it, this page replaces the whole list.
                            if (refreshDirection.equals("down")) {
                                showChatMessages(list);
                            } else {
                                messageList.clear();
                                showChatMessages(list);
                            }
                        }
                    }
                });
            }
        };

        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest baseRequest, ControlRunnable controlRunnable) {
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        // A failed pull-down page is requested again on the next pull.
                        if (size > 0) {
                            pageIndex = pageIndex - 1;
                        }
                    }
                });
            }
        };
        ClientSession.getInstance().asynGetResponse(request, listener, errorListener);
    }

    /**
     * 显示老的聊天消息
     *
     * @param data
     */
    private void showChatMessages(List<com.talsarel.school.entitys.Message> data) {
        // Reverses data like appendChatMessages. In the "down" state the reversed batch is
        // inserted at index 0 in one step; otherwise each message is appended to messageList as it
        // is reversed.
        List<com.talsarel.school.entitys.Message> messList = new ArrayList<>();
        for (int i = data.size() - 1; i >= 0; i--) {
            data.get(i).setCmd(data.get(i).getMessageType());
            data.get(i).setUserPicUrl(data.get(i).getUserPic());
            data.get(i).setContent(data.get(i).getMessage());
            data.get(i).setDateStr(data.get(i).getCreateDate());
            messList.add(data.get(i));
            if (!refreshDirection.equals("down")) {
                messageList.add(data.get(i));
            }
        }
        if (refreshDirection.equals("down")) {
            messageList.addAll(0, messList);
        }
        mAdapter.notifyDataSetChanged();
        // In the "down" state, selecting the batch size keeps the previously top row in view:
        // after 20 older messages are prepended, the row that was at 0 is now at 20.
        mListView.getRefreshableView().setSelection(messList.size());
    }

    /*
     *获取课程学生
     */
    private void loadStudents() {
        // Message 2 (join the class) is sent after a response or an error. The list is cleared
        // and refilled on the main thread.
        CourseStudentRequest request = new CourseStudentRequest(teacherId, courseId, interactionDetails.getMeetingID());
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse baseResponse, BaseHttpRequest baseRequest, ControlRunnable controlRunnable) {
                final PagedListResponse response = (PagedListResponse) baseResponse;
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before refilling so a repeated call doesn't duplicate students.
                        studentList.clear();
                        List items = response.items;
                        if (items != null && items.size() > 0) {
                            for (Object student : response.items) {
                                studentList.add((Student) student);
                            }
                        }
                        handler.sendEmptyMessage(2);
                    }
                });
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest baseRequest, ControlRunnable controlRunnable) {
                handler.sendEmptyMessage(2);
            }
        };
        ClientSession.getInstance().asynGetResponse(request, listener, errorListener);
    }

    private void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Splits the screen width into four tiles and derives their height. A 1080 px wide screen
     * gives 270 px tiles that are 202 px tall, since 270 × 0.75 = 202.5 truncates to 202.
     */
    private void computeVideoSize() {
        float ratio;
        ratio = DEFAULT_VIDEO_RATIO;
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        videoWidth = metrics.widthPixels / GRID_COLUMN_COUNT;
        VIDEO_HEIGHT = (int) (videoWidth * ratio);

        // The size is only logged when AppConfig.enabled is set.
        if (AppConfig.enabled) {
            Logger.d(String.format(Locale.getDefault(),
                    "videoWidth:%d videoHeight:%d", videoWidth, VIDEO_HEIGHT));
        }
    }


    private void refreshPublisherName() {
        String name = interactionDetails.getUserName();
        publisherView.showUserName(name);
    }

    private void registerKeyboardListener() {
        SoftKeyboardWatcher.setListener(this, new SoftKeyboardWatcher.OnKeyboardListener() {
            @Override
            public void keyBoardShow(int height) {
                // When the keyboard opens, the list jumps to its last row so the newest message
                // stays in view above it.
                mListView.getRefreshableView().setSelection(mListView.getRefreshableView().getCount() - 1);
            }

            @Override
            public void keyBoardHide(int height) {

            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void openDocument(@NonNull String url, int page) {
        if (url.equals(pendingPdfUrl)) {
            Logger.e("openOrDownLoad  downloadUrl == url");
            return;
        }
        Uri uri = FileManager.fromDownLoad(context, url);
        if (uri != null) {
            rl_container.openPdf(uri, page - 1);
        } else {
            pendingPdfUrl = url;
            File file = FileManager.makePdfFile(context, url);
            ResourceDownloader downloader = new ResourceDownloader(context, file, this);
            downloader.download(url);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onDownLoadSuccess(Uri uri) {
        pendingPdfUrl = null;
        rl_container.openPdf(uri, 0);
    }

    @Override
    public void onDownLoadFailure(Throwable e) {
        // Clearing the pending URL lets a later openDocument call try the same file again.
        pendingPdfUrl = null;
    }


    /**
     * Publishes or stops the user's own audio. The own tile is shown before audio starts and
     * hidden only when neither audio nor video is being published.
     */
    private void toggleAudio() {
        if (isFullMute){
            audioToggle.setChecked(false);
            ToastUtils.showCustomTextToast(context, "当前为全员禁言状态");
            return;
        }
        if (publisherView.isAudioPublishing()) {
            publisherView.stopPublishAudio();
            if (!publisherView.videoPublishing) {
                publisherView.setVisibility(View.GONE);
            }
        } else {
            publisherView.setVisibility(View.VISIBLE);
            publisherView.startPublishAudio();
        }
    }

    private void confirmLeave() {
        // The dialog is created once and reused, with its message and buttons set again on each
        // call.
        if (leaveDialog == null) {
            leaveDialog = new CustomQuitDialog(context, R.style.ShadowCustomDialog);
        }
        leaveDialog.setMessage("是否退出线上课?");
        leaveDialog.setOkButton("确定", -1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Own video publishing is closed before leaving the group.
                        if (publisherView.videoPublishing) {
                            publisherView.closePublicVideo();
                        }
                        // leaveGroup runs on a new thread, so the dialog closes and the activity
                        // finishes without waiting for it.
                        new Thread() {
                            @Override
                            public void run() {
                                ClassroomSession.getInstance().leaveGroup();
                            }
                        }.start();
                        leaveDialog.dismiss();
                        finish();
                    }
                })
                .setCancelButton("取消", -1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        leaveDialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Camera counterpart of toggleAudio. Starting video shows the tile, refreshes the own name and
     * lifts the mask. Stopping restores the no-video mask and hides the tile unless audio is still
     * published.
     */
    private void toggleVideo() {
        if (!publisherView.isVideoPublishing()) {
            publisherView.setVisibility(View.VISIBLE);
            publisherView.startPublishVideo(true);
            refreshPublisherName();
            publisherView.videoMask.setVideoState(true, "");
        } else {
            publisherView.closePublicVideo();
            publisherView.videoMask.setVideoState(false, "无视频");
            if (!publisherView.audioPublishing) {
                publisherView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Writes a frame of the video as a JPEG at quality 100 to the external storage root, named by
     * the current time to the second in yyyyMMddHHmmss form, so two saves within one second write
     * the same file. Returns false when no frame is found or writing fails, but thumbnailPath is
     * set before the write.
     */
    private boolean saveThumbnail(String videoPath) {
        Bitmap bitmap = getVideoThumbnail(videoPath);
        if (bitmap == null) {
            return false;
        }
        long fileTime = System.currentTimeMillis();
        Date thatDay = new Date(fileTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateString = dateFormat.format(thatDay);
        thumbnailPath = Environment.getExternalStorageDirectory().getPath() + "/" + dateString + ".jpg";
        File file = new File(thumbnailPath);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private InteractionNodePlayerView findPlayerViewByUser(ResearchUser user) {
        InteractionNodePlayerView nodePlayerView = null;
        for (int index = 0; index < ll_partners.getChildCount(); index++) {
            View child = ll_partners.getChildAt(index);
            if (!(child instanceof InteractionNodePlayerView)) {
                continue;
            }
            InteractionNodePlayerView nodeView = (InteractionNodePlayerView) child;
            if (Objects.equals(user, nodeView.getResearchUserId())) {
                nodePlayerView = nodeView;
                break;
            }
        }
        return nodePlayerView;
    }

    /**
     * 绑定事件监听器
     */
    private void bindListeners() {

        //发送消息
        messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sends on the IME send or done action, or on an Enter key-down, and only with
                // non-empty text. Newlines are removed and the text is escaped before packing,
                // then the field is cleared. The message isn't added to messageList here.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive() && !messageInput.getText().toString().equals("")) {

                        //socket 包
                        SocketPacket packet = new SocketPacket();
                        packet.pack("{'FLAG':'12'," +
                                "'GID':'" + interactionDetails.getMeetingID() + "'," +
                                "'SUBJECT':{'CMD':'1'," + //文字
                                "'VOICETIME':'0'," +
                                "'USERPICURL':'" + schoolApplication.sUser.getPicUrl() + "', " +
                                "'USERNICKNAME':'" + escapePacketValue(schoolApplication.sUser.getNickName()) + "', " +
                                "'COURSEID':'" + courseId + "', " +
                                "'USERID':'" + schoolApplication.sUser.getId() + "', " +
                                "'USERLEVEL':'" + schoolApplication.sUser.getUserLevel() + "', " +
                                "'MESSAGE':'" + escapePacketValue(messageInput.getText().toString().replace("\n", "")) + "'}}abcdefghijklmnopqrstuvwxyz\n");
                        schoolApplication.socketUser.send(packet);

                        messageInput.setText("");
                    }
                }
                // Returning false leaves the event to the editor's default handling as well.
                return false;
            }
        });

        //下拉刷新
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Each pull-down asks for the next older page: with pageSize 20, the first pull
                // skips 20 messages and the second skips 40.
                refreshDirection = "down";
                pageIndex = pageIndex + 1;
                // The refresh indicator is closed right after the request is queued, before the
                // page arrives.
                loadChatHistory(pageIndex * pageSize);
                // 加载结束
                mListView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

            }
        });

        //listview滚动事件
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //判断滚动的状态
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    // Touch scrolling drops focus from the input and hides the keyboard.
                    messageInput.clearFocus();
                    ToastUtils.hideSoftKeyboard(context, messageInput);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    /**
     * A new dialog is built on each call; its two entries open the member list through
     * getUserMember or DocumentActivity for this meeting.
     */
    private void showMoreMenu() {
        InteractionMoreDialog mNoStartDialog = new InteractionMoreDialog(context, R.style.ButtomDialogStyle);
        mNoStartDialog.setOpenPeopleNumOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserMember();
            }
        });

        mNoStartDialog.setOpenWordOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DocumentActivity.class);
                intent.putExtra("meetingid", interactionDetails.getMeetingID());
                startActivity(intent);
            }
        });
        mNoStartDialog.show();
    }

    private void startTimer() {
        // A pending tick is removed first so only one chain of ticks runs; the first tick is sent
        // with no delay, so the label updates at once.
        if (handler.hasMessages(TIMER_MSG_WHAT)) {
            stopTimer();
        }

        handler.sendEmptyMessage(TIMER_MSG_WHAT);

        if (AppConfig.enabled) {
            Logger.v(" startTimer().");
        }
    }

    private void stopTimer() {
        handler.removeMessages(TIMER_MSG_WHAT);

        if (AppConfig.enabled) {
            Logger.v(" stopTimer()");
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void enterFullScreen() {
        rl_container.screenSharePlayer.setPlay_surface(true);
        titleView.setVisibility(View.GONE);
        ll_partners.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        fullScreenButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_to_reset_screen, 0);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        headLayout.setLayoutParams(layoutParams);
        rl_container.screenSharePlayer.setPlay_surface(false);
        showVideoWindow();
        //横屏
        isVertical = false;
    }

    /**
     * Stops the user's own audio and unchecks the toggle. Without video either, the own tile is
     * hidden, and the whole video strip is hidden too when it holds no peer tiles.
     */
    public void CloseAudio() {
        audioToggle.setChecked(false);
        publisherView.stopPublishAudio();
        if (!publisherView.videoPublishing) {
            publisherView.setVisibility(View.GONE);
            if (ll_partners.getChildCount() == 0) {
                videoContainer.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Posts FINISH_MSG_WHAT so the toast and finish run on the handler's thread, whatever thread
     * calls this.
     */
    public void Finish() {
        handler.sendEmptyMessage(FINISH_MSG_WHAT);
    }

    /**
     * Adds or updates a user's tile. findPlayerView drops a tile of the same kind, so a repeated
     * event rebuilds it. The teacher's new tile goes to index 0 so it stays first, and other users
     * are appended.
     */
    public void addVideo(String userId, String videoId) {
        InteractionNodePlayerView nodePlayerView = findPlayerView(userId, videoId);
        if (nodePlayerView == null) {
            nodePlayerView = createPlayerView(userId, videoId);
            if (userId.equals(teacherId)) {
                ll_partners.addView(nodePlayerView, 0);
            } else {
                ll_partners.addView(nodePlayerView);
            }

        } else {
            // An existing tile of the other kind is given the new user and video ids.
            if (videoId == null) {
                nodePlayerView.setPlayerVideoAudio(userId, videoId);
            } else {
                nodePlayerView.setPlayerVideoAudio(userId, videoId);
            }
        }
    }

    /**
     * 录音完成后发送语音消息
     */
    @Override
    protected void onRecordFinished(AudioRecorder audioRecorder) {
        // The finished recording goes out as message type 2 with the recorder's sample length as
        // the voice time.
        super.onRecordFinished(audioRecorder);
        sendMediaMessage(2, audioRecorder.getRecorderFile(), audioRecorder.sampleLength());
    }

    public void getChatMessageListByTime(String date) {

        // Fetches messages sent after date and appends them. schoolApplication.time is reset to 0
        // on success and on a non-null error, so onResume doesn't fetch the same gap again.
        MessageSinceRequest request = new MessageSinceRequest(schoolApplication.sUser.getId(), courseId, interactionDetails.getMeetingID(), date);
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse baseResponse, BaseHttpRequest baseRequest, ControlRunnable controlRunnable) {
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        schoolApplication.time = 0;
                        PagedListResponse response = (PagedListResponse) baseResponse;
                        List<com.talsarel.school.entitys.Message> list = new ArrayList<com.talsarel.school.entitys.Message>();
                        List items = response.items;
                        if (items != null && items.size() > 0) {
                            for (com.talsarel.school.entitys.Message model : (List<com.talsarel.school.entitys.Message>) (List) response.items) {
                                list.add(model);
                            }
                            appendChatMessages(list);
                        }
                    }
                });
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest baseRequest, ControlRunnable controlRunnable) {
                if(errorResponse!=null){
                    schoolApplication.time = 0;
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, listener, errorListener);

    }

    /**
     * Builds the member list in three passes before opening MemberActivity. First it snapshots
     * each tile's camera and mic state, "1" for on and "0" for off. It then copies that state and
     * the tile's name onto users entries with the same id. Finally, for users found in
     * studentList, it takes the student's name and, for the current user, the own publishing
     * state. Users without a tile keep their earlier flags.
     */
    public void getUserMember() {
        //先从播放视图获取各成员的音视频状态
        ArrayList<ResearchUser> webrtcusers = new ArrayList<ResearchUser>();
        for (int index = 0; index < ll_partners.getChildCount(); index++) {
            View child = ll_partners.getChildAt(index);
            if (!(child instanceof InteractionNodePlayerView)) {
                continue;
            }
            InteractionNodePlayerView nodeView = (InteractionNodePlayerView) child;
            ResearchUser user = new ResearchUser();
            user.setUserID(nodeView.getResearchUserId());
            user.setUserName(nodeView.videoMask.getUserName());
            if (nodeView.videoRendering) {
                user.camIsOn = "1";
            } else {
                user.camIsOn = "0";
            }

            if (nodeView.audioEnabled) {
                user.micIsOn = "1";
            } else {
                user.micIsOn = "0";
            }
            webrtcusers.add(user);
        }
        //同步到用户列表
        for (int i = 0; i < webrtcusers.size(); i++) {
            for (int j = 0; j < users.size(); j++) {
                if (webrtcusers.get(i).getUserID().equals(users.get(j).getUserID())) {
                    users.get(j).setUserName(webrtcusers.get(i).getUserName());
                    users.get(j).camIsOn = webrtcusers.get(i).camIsOn;
                    users.get(j).micIsOn = webrtcusers.get(i).micIsOn;
                }
            }
        }
        // 用学生列表补全名称
        for (int i = 0; i < users.size(); i++) {
            for (int j = 0; j < studentList.size(); j++) {
                if (users.get(i).getUserID().equals(studentList.get(j).getStuId())) {
                    //自己的音视频状态
                    if (users.get(i).getUserID().equals(interactionDetails.getUserID())) {
                        if (publisherView.videoPublishing) {
                            users.get(i).camIsOn = "1";
                        } else {
                            users.get(i).camIsOn = "0";
                        }

                        if (publisherView.audioPublishing) {
                            users.get(i).micIsOn = "1";
                        } else {
                            users.get(i).micIsOn = "0";
                        }
                    }
                    users.get(i).setUserName(studentList.get(j).getStuName());
                }
            }
        }
        Intent intent = new Intent(context, MemberActivity.class);
        intent.putExtra("id", interactionDetails.getUserID());
        intent.putExtra("userlist", users);
        intent.putExtra("students", studentList);
        startActivity(intent);
    }

    /**
     * The teacher's id gives "老师:" followed by teacherName; a student id gives the matching
     * student's name; any other id gives null, so createPlayerView then shows a null name.
     */
    public String getUserName(String userId) {
        if (!userId.equals(teacherId)) {
            for (int index = 0; index < studentList.size(); index++) {
                String stuId = studentList.get(index).getStuId();
                String stuName = studentList.get(index).getStuName();
                if (userId.equals(stuId)) {
                    return stuName;
                }
            }
            return null;
        } else {
            return "老师:" + teacherName;
        }
    }

    /**
     * Returns null when the source can't be opened or yields no frame; the retriever is released
     * in every case.
     */
    public Bitmap getVideoThumbnail(String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 处理选取的图片、拍摄的照片、录制的视频以及悬浮窗权限的返回结果
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK and RESULT_CANCELED are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera photo is compressed to RGB_565 at full size; the gallery pick under
                // REQUEST_GALLERY is also scaled to 480 px wide. Both are sent as message type 3. A failed
                // compression sends nothing.
                case PhotoHelper.REQUEST_CAMERA:
                    String path = photoPicker.getCameraPath();
                    Tiny.FileCompressOptions compressOptions = new Tiny.FileCompressOptions();
                    compressOptions.config = Bitmap.Config.RGB_565;
                    Tiny.getInstance().source(path).asFile().withOptions(compressOptions).compress(new FileCallback() {
                        @Override
                        public void callback(boolean isSuccess, String outfile) {
                            //return the compressed file path
                            if (isSuccess) {
                                sendMediaMessage(3, outfile, 0);
                            }
                        }
                    });
                    break;
                case PhotoHelper.REQUEST_GALLERY:
                    Uri data1 = data.getData();
                    String imgpath = PicUtils.getInstance().getImageAbsolutePath(this, data1);
                    Tiny.FileCompressOptions opts = new Tiny.FileCompressOptions();
                    opts.config = Bitmap.Config.RGB_565;
                    opts.width = 480;
                    Tiny.getInstance().source(imgpath).asFile().withOptions(opts).compress(new FileCallback() {
                        @Override
                        public void callback(boolean isSuccess, String outfile) {
                            //return the compressed file path
                            if (isSuccess) {
                                sendMediaMessage(3, outfile, 0);
                            }
                        }
                    });
                    break;
                // Only the thumbnail is written here; its result isn't checked and no message is
                // sent.
                case VIDEO_SD_WITH_DATA: //视频录制
                    String videoPath = data.getStringExtra("path");//视频路径
                    saveThumbnail(videoPath);
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                // Request 4444 is handled only under RESULT_CANCELED, and the decision rests on
                // Settings.canDrawOverlays rather than on the result code: with permission the
                // overlay is shown, without it a toast appears. That API needs Android 6.0, which
                // the method annotation reflects.
                case 4444:
                    if (Settings.canDrawOverlays(context)) {
                        showVideoWindow();
                    } else {
                        ToastUtils.showCustomTextToast(context, "您拒绝了权限");
                    }

                    break;

            }
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back leaves full screen instead of asking to leave the class.
        if (!isVertical) {
            exitFullScreen();
        } else {
            confirmLeave();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent extras are read first because loadStudents and initView use
        // interactionDetails, and computeVideoSize runs before initView. loadStudents is
        // asynchronous and triggers the join later through message 2.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_of_class);
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        this.courseId = getIntent().getStringExtra("courseId");
        this.teacherId = getIntent().getStringExtra("teacherId");
        this.teacherName = getIntent().getStringExtra("teacherName");
        this.courseSched_id = getIntent().getStringExtra("courseSched_id");
        this.signStatus = getIntent().getStringExtra("signStatus");
        this.interactionDetails = (InteractionDetails) getIntent().getSerializableExtra("interactionDetails");
        loadStudents();
        computeVideoSize();
        initView();
        //绑定事件监听器
        bindListeners();
        loadChatHistory(pageIndex);
        // signStatus has to be present in the intent, since equals is called on it.
        if (signStatus.equals("0")) {
            signIn();
        } else if (signStatus.equals("1")) {
            titleView.setSign_State("已签到");
        }
        registerKeyboardListener();
        ////设置成扬声器播放，即使已经插了耳机
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Speaker mode is forced at start; toggleEarphone can switch to the earpiece later.
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            titleView.setEarPhoneImage(R.drawable.ic_speakerphone);
        }
        startTimer();
        chatInputHelper = new ChatInputPanel(this,messageInput,emojiPanel,null,null,rootLayout);
        Intent intent = new Intent(context, ForegroundService.class);
        // The foreground service is started only on API 26 and up; stopService in onDestroy runs
        // on every version.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForegroundService(intent);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.d("LiveClassActivity onDestroy");
        if (!isVertical) {
            if (videoFloatingWindow != null) {
                mWindowManager.removeView(videoFloatingWindow);
            }
        }

        rl_container.closeAll();

        SystemClock.sleep(30L);
        Intent intent = new Intent(context, ForegroundService.class);
        stopService(intent);

        stopTimer();
        super.onDestroy();
    }

    public void onFullScreen(View view) {
        // Chooses the layout change from isVertical, so repeated calls alternate between full
        // screen and portrait.
        if (isVertical) {
            enterFullScreen();
        } else {
            exitFullScreen();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is routed to onBackPressed and reported as handled, so the default handling
        // doesn't also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            onBackPressed();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // While paused, the teacher's tile stops rendering video if it was; onResume starts it
        // again. Server time is then requested from the application.
        for (int index = 0; index < ll_partners.getChildCount(); index++) {
            View child = ll_partners.getChildAt(index);
            if (!(child instanceof InteractionNodePlayerView)) {
                continue;
            }
            InteractionNodePlayerView nodeView = (InteractionNodePlayerView) child;
            if (nodeView.getResearchUserId().equals(teacherId)) {
                if (nodeView.videoRendering) {
                    nodeView.stopPlayerVideo();
                }
            }
        }
        schoolApplication.getServerTime();
    }


    /**
     * 权限获取回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked for request 300; a grant retries toggleVideo.
        if (requestCode == 300) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toggleVideo();
            } else {
                Toast.makeText(context, "未开启照相机权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every teacher tile is told to start video, whether or not it rendered before the pause.
        for (int index = 0; index < ll_partners.getChildCount(); index++) {
            View child = ll_partners.getChildAt(index);
            if (!(child instanceof InteractionNodePlayerView)) {
                continue;
            }
            InteractionNodePlayerView nodeView = (InteractionNodePlayerView) child;
            if (nodeView.getResearchUserId().equals(teacherId)) {
                nodeView.startPlayerVideo();
            }
        }

        // A non-zero schoolApplication.time is read as milliseconds and formatted in the device's
        // time zone for the catch-up request, which resets it to 0.
        if (schoolApplication.time != 0) {
            //拉取离开期间的聊天消息
            long time = schoolApplication.time;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String format = simpleDateFormat.format(new Date(time));
            getChatMessageListByTime(format);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onTestClick(View view) {
        ResearchScreenShare share = new ResearchScreenShare();
        share.cmd = "1";
    }

    /**
     * 收到改变用户列表的回调
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onUserChanged(int flag, ArrayList<ResearchUser> usersList) {
        System.out.println(usersList);
    }

    /**
     * Handles the end of a user's stream. A null videoId means audio ended: audio stops and the
     * tile is removed when no video renders. Otherwise the video id is cleared and video stops,
     * and the tile is removed when audio is off. Each removal first waits REDUCE_DELAY_MS on the
     * calling thread.
     */
    public void reduceVideo(String userId, String videoId) {
        for (int index = 0; index < ll_partners.getChildCount(); index++) {
            View child = ll_partners.getChildAt(index);
            if (!(child instanceof InteractionNodePlayerView)) {
                continue;
            }
            InteractionNodePlayerView nodeView = (InteractionNodePlayerView) child;
            if (userId.equals(nodeView.getResearchUserId())) {
                if (videoId == null) {
                    nodeView.stopPlayerAudio();
                    if (!nodeView.videoRendering) {
                        SystemClock.sleep(REDUCE_DELAY_MS);
                        ll_partners.removeViewAt(index);
                    }
                } else {
                    nodeView.setVideoId(null);
                    nodeView.stopPlayerVideo();
                    if (!nodeView.audioEnabled) {
                        SystemClock.sleep(REDUCE_DELAY_MS);
                        ll_partners.removeViewAt(index);
                    }
                }
            }
        }
    }

    /**
     * Shows a notice with a single OK button, only when the dialog returned by the factory isn't
     * already showing.
     */
    public void setDialog(String message) {
        CustomAlertDialog dialog = CustomAlertDialog.getCustomAlertDialog(context, R.style.ShadowCustomDialog)
                .setTitle(-1, "温馨提示")
                .setMessage(message)
                .setOkButton("确定", -1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Adds the overlay only when PermissionUtils reports overlay permission; otherwise nothing
     * happens here. The window takes no focus and isn't touch-modal, so key input stays with the
     * activity and touches outside it reach the windows below. It sits widthPixels minus 100 from
     * the left edge and 100 from the top.
     */
    public void showVideoWindow() {
        if (!PermissionUtils.getPermissionFloatingWindow((Activity) context)) {
        } else {
            WindowManager.LayoutParams wmParams = schoolApplication.getWindowsParams();
            ////设置窗口类型
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Since API 26, app overlays have to use TYPE_APPLICATION_OVERLAY; older versions
                // use TYPE_PHONE.
                wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            wmParams.format = PixelFormat.RGBA_8888;
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            wmParams.gravity = Gravity.LEFT | Gravity.TOP;
            //距离右边100
            wmParams.x = schoolApplication.widthPixels - 100;
            //距离顶部100
            wmParams.y = 100;
            wmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            wmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            //如果没有共享桌面 ，就找老师视频
            //否则找共享者的
            String shareID = rl_container.getUserId();
            // With no screen share, the teacher's tile supplies the ids, the audio and video state
            // and the name. With a share, the sharer's tile supplies the ids and state, and the
            // name comes from getUserName. With no matching tile, the window gets null ids and
            // both flags false.
            if (shareID == null) {
                String id = null;
                String videoId = null;
                String userName = null;
                boolean audioOn = false;
                boolean videoOn = false;
                for (int i = 0; i < ll_partners.getChildCount(); i++) {
                    View child = ll_partners.getChildAt(i);
                    if (child instanceof InteractionNodePlayerView) {
                        InteractionNodePlayerView playerView = (InteractionNodePlayerView) child;
                        if (teacherId.equals(playerView.getResearchUserId())) {
                            id = playerView.getResearchUserId();
                            videoId = playerView.getVideoId();
                            userName = playerView.videoMask.getUserName();
                            audioOn = playerView.audioEnabled;
                            videoOn = playerView.videoRendering;
                            break;
                        }
                    }
                }
                videoFloatingWindow = new VideoFloatingWindow(this, id, videoId, videoOn, audioOn, false);
                videoFloatingWindow.videoMask.showUserName(userName);
            } else {
                String userName = getUserName(shareID);
                String id = null;
                String videoId = null;
                boolean audioOn = false;
                boolean videoOn = false;
                for (int i = 0; i < ll_partners.getChildCount(); i++) {
                    View child = ll_partners.getChildAt(i);
                    if (child instanceof InteractionNodePlayerView) {
                        InteractionNodePlayerView playerView = (InteractionNodePlayerView) child;
                        if (shareID.equals(playerView.getResearchUserId())) {
                            id = playerView.getResearchUserId();
                            videoId = playerView.getVideoId();
                            audioOn = playerView.audioEnabled;
                            videoOn = playerView.videoRendering;
                            break;
                        }
                    }
                }

                videoFloatingWindow = new VideoFloatingWindow(this, id, videoId, videoOn, audioOn, false);
                videoFloatingWindow.videoMask.showUserName(userName);
            }


            // From here the window manager holds the overlay until exitFullScreen or onDestroy
            // removes it.
            mWindowManager.addView(videoFloatingWindow, wmParams);
        }
    }

    /**
     * Same as showVideoWindow, except the window fills the screen and the last constructor flag is
     * true.
     */
    public void showFullScreenVideoWindow() {
        if (!PermissionUtils.getPermissionFloatingWindow((Activity) context)) {
        } else {
            WindowManager.LayoutParams wmParams = schoolApplication.getWindowsParams();
            ////设置窗口类型
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            wmParams.format = PixelFormat.RGBA_8888;
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            wmParams.gravity = Gravity.LEFT | Gravity.TOP;
            //距离右边100
            wmParams.x = schoolApplication.widthPixels - 100;
            //距离顶部100
            wmParams.y = 100;
            wmParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wmParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

            //如果没有共享桌面 ，就找老师视频
            //否则找共享者的
            String shareID = rl_container.getUserId();
            if (shareID == null) {
                String id = null;
                String videoId = null;
                String userName = null;
                boolean audioOn = false;
                boolean videoOn = false;
                for (int i = 0; i < ll_partners.getChildCount(); i++) {
                    View child = ll_partners.getChildAt(i);
                    if (child instanceof InteractionNodePlayerView) {
                        InteractionNodePlayerView playerView = (InteractionNodePlayerView) child;
                        if (teacherId.equals(playerView.getResearchUserId())) {
                            id = playerView.getResearchUserId();
                            videoId = playerView.getVideoId();
                            userName = playerView.videoMask.getUserName();
                            audioOn = playerView.audioEnabled;
                            videoOn = playerView.videoRendering;
                            break;
                        }
                    }
                }
                videoFloatingWindow = new VideoFloatingWindow(this, id, videoId, videoOn, audioOn, true);
                videoFloatingWindow.videoMask.showUserName(userName);
            } else {
                String userName = getUserName(shareID);
                String id = null;
                String videoId = null;
                boolean audioOn = false;
                boolean videoOn = false;
                for (int i = 0; i < ll_partners.getChildCount(); i++) {
                    View child = ll_partners.getChildAt(i);
                    if (child instanceof InteractionNodePlayerView) {
                        InteractionNodePlayerView playerView = (InteractionNodePlayerView) child;
                        if (shareID.equals(playerView.getResearchUserId())) {
                            id = playerView.getResearchUserId();
                            videoId = playerView.getVideoId();
                            audioOn = playerView.audioEnabled;
                            videoOn = playerView.videoRendering;
                            break;
                        }
                    }
                }

                videoFloatingWindow = new VideoFloatingWindow(this, id, videoId, videoOn, audioOn, true);
                videoFloatingWindow.videoMask.showUserName(userName);
            }


            mWindowManager.addView(videoFloatingWindow, wmParams);
        }
    }


}
