/*
 * A horizontal row view for one timetable lesson that inflates the lesson item layout, shows the
 * course, teacher, room and time, and routes taps to sign-in, notes, chat, attendance, room map,
 * live video, online class and meeting screens. Two handlers carry the flow: network callbacks
 * post to uiHandler, which shows toasts or starts the next screen, while signResultHandler runs
 * the sign-in chain of server time, today's sign window, a one-shot AMap location fix and the sign
 * request. The constructor fetches server time so updateSignWindow can set classStatus, and the
 * live, online and meeting taps are all gated on that value. The hosting context must be an
 * Activity, and the sign and room-map permission paths further cast it to MainActivity.
 */
package com.talsarel.school.modules.classroom.lessonView;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.database.SignLogDbHelper;
import com.talsarel.school.database.SignLogTwoDbHelper;
import com.talsarel.school.entitys.Course;
import com.talsarel.school.entitys.Lesson;
import com.talsarel.school.entitys.LessonCourse;
import com.talsarel.school.entitys.LiveUrl;
import com.talsarel.school.entitys.SignLog;
import com.talsarel.school.entitys.SignLogTWO;
import com.talsarel.school.entitys.ZFLiveUrl;
import com.talsarel.school.entitys.gaojiao.Classmate;
import com.talsarel.school.entitys.gaojiao.SignResult;
import com.talsarel.school.entitys.gaojiao.SignTime;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.entitys.gaojiao.TXMeetInfo;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.h.request.IdQueryRequest;
import com.talsarel.school.request.ClassmateRequest;
import com.talsarel.school.request.CourseStudentRequest;
import com.talsarel.school.request.LessonCourseRequest;
import com.talsarel.school.request.MeetInfoRequest;
import com.talsarel.school.request.OnlineInfoRequest;
import com.talsarel.school.request.SignInRequest2;
import com.talsarel.school.request.SignTimeRequest;
import com.talsarel.school.request.TimeTableRequest;
import com.talsarel.school.request.VideoLogRequest;
import com.talsarel.school.net.response.FieldResponse;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.modules.course.request.CourseListRequest;
import com.talsarel.school.modules.live.request.LiveUrlRequest;
import com.talsarel.school.modules.live.request.VideoTypeRequest;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.teacher.schedule.calendar.CalendarUtil;
import com.talsarel.school.util.DateUtils;
import com.talsarel.school.util.DebugLogger;
import com.talsarel.school.util.NetworkInfoHelper;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.util.WifiAdmin;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.classroom.AddFriendActivity;
import com.talsarel.school.modules.classroom.AddNoteActivity;
import com.talsarel.school.modules.classroom.AttendanceActivity;
import com.talsarel.school.modules.classroom.FindStudyRoom1FragmentActivity;
import com.talsarel.school.modules.classroom.GaoDeMapActivity;
import com.talsarel.school.modules.classroom.TxMeetWebActivity;
import com.talsarel.school.modules.classroom.lineofclass.LineOfClassActivity;
import com.talsarel.school.modules.classroom.lineofclass.bean.InteractionDetails;
import com.talsarel.school.modules.classroom.live.LiveClassActivity;
import com.talsarel.school.modules.course.CourseDetailsActivity;
import com.talsarel.school.modules.im.ClassDiscussionChatActivity;
import com.talsarel.school.modules.live.PlayZFActivity;
import com.talsarel.school.modules.live.Play_ZB_IJK_Activity;

import com.talsarel.school.util.GeoUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * Acts as the click listener for its own children: every view registered in initView is set with
 * this object and dispatched in onClick by view id.
 */
public class CustomLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Cast to Activity for getApplication, startActivityForResult and permission requests, so
     * building the row with a non-Activity context fails in the constructor.
     */
    private Context context;

    /**
     * Supplies the current Wi-Fi MAC string that submitSign sends together with the coordinates.
     */
    private WifiAdmin wifiInfoHelper;

    /**
     * Application object read for the signed-in user, feature flags and user type, and written
     * with the current room and teacher details while the lesson is in class.
     */
    private SchoolApplication schoolApp;

    /**
     * The lesson shown in this row; an empty id marks a free slot, which switches initView to the
     * empty layout and makes updateSignWindow do nothing.
     */
    private Lesson lesson;

    /**
     * Used only when a lesson that has not started yet adds a reminder to the device calendar.
     */
    private CalendarUtil calendarHelper = new CalendarUtil();

    /**
     * courseSchedId is the lesson id; it is matched against sign-time ids in getSignTime, sent
     * with the sign request and logged, while courseId goes to the attendance screen.
     */
    private String courseSchedId,courseId;

    /**
     * Day value from the caller; updateSignWindow runs its time checks only when it equals 45, and
     * initView compares it with 45 for the attendance entry.
     */
    private int currentDay;

    /**
     * Lesson phase for the live, online and meeting taps: 0 ended, 1 in class, 2 not started, 3
     * not in class time. It keeps 3 unless updateSignWindow succeeds, which happens only after the
     * server time arrives and only for a non-empty lesson on day value 45.
     */
    private int classStatus = 3;

    /**
     * The meeting, live video and online class entries all check classStatus on tap; the meeting
     * and online entries also hide according to feature flags.
     */
    private LinearLayout txMeetView;

    private View liveVideoView, lineOfClassView;

    /**
     * Sign window of this lesson, set by getSignTime right before message 3 parses both values
     * with the pattern yyyy-MM-dd HH:mm:ss.
     */
    private String signBeginTime, signEndTime;

    /**
     * classOnImage shows only while the lesson is in class; the tag image and the text show the
     * sign state, and tapping either starts the sign checks.
     */
    private ImageView classOnImage, registrationTagImage;

    private TextView registrationText;

    // 存放课程时间段列表

    private ArrayList<LessonCourse> lessonCourses = new ArrayList<LessonCourse>();

    /**
     * Filled by getStudentList and handed to the attendance screen; cleared before each fill so
     * repeated taps do not duplicate entries.
     */
    private ArrayList<Student> students = new ArrayList<Student>();

    /**
     * Filled by getClassmateList and handed to the add-friend screen; cleared at the start of each
     * response.
     */
    private ArrayList<Classmate> classmates = new ArrayList<Classmate>();

    /**
     * Requested together whenever either the camera or the microphone permission is missing before
     * the online class opens.
     */
    private static String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };

    /**
     * Course list from loadCourses, searched by course id when message 0 opens the course details.
     */
    private List<Course> courses = new ArrayList<>();
    /**
     * Live sources of the classroom when its live type is "2"; message 14 copies them into the
     * player's bundle.
     */
    private List<ZFLiveUrl> zfLiveUrls = new ArrayList<>();

    /**
     * Receives results from the network callbacks and does the UI work: a toast for code 1, and
     * screen launches or follow-up requests for the other codes. Created without a looper
     * argument, it binds to the looper of the thread that builds the view, so its messages run on
     * that thread.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Codes: 0 course details, 1 toast of msg.obj, 2 classmates, 3 attendance, 4 live
            // class screen, 5 device type lookup, 6 live URL load, 7 online class, 14 and 15
            // players, 16 meeting page.
            switch (msg.what) {
                case 0:
                    if (courses.size() == 0 || courses == null) {
                        return;
                    }
                    // 通过courseId来判断课程
                    Course course = null;
                    // The first course whose course_id equals the lesson's course id wins; with no
                    // match nothing opens and no toast is shown.
                    for (int i = 0; i < courses.size(); i++) {
                        if (lesson.getCourseId().equals(courses.get(i).getCourse_id())) {
                            course = courses.get(i);
                            break;
                        }
                    }
                    if (course != null) {
                        // The matched course object travels to the details screen as the "course"
                        // extra.
                        Intent intent = new Intent(context, CourseDetailsActivity.class);
                        intent.putExtra("course", course);
                        context.startActivity(intent);
                    }
                    break;
                case 1:
                    ToastUtils.showCustomTextToast(context, msg.obj.toString());
                    break;
                case 2:
                    // Reached after getClassmateList has filled classmates for this schedule, so
                    // the list passed here is the fresh one.
                    Intent studentIntent = new Intent(context, AddFriendActivity.class);
                    studentIntent.putExtra("classmates", classmates);
                    context.startActivity(studentIntent);
                    break;
                case 3:
                    // The attendance screen gets the student list plus both ids so it can act on
                    // this course schedule.
                    Intent attendInt = new Intent(context, AttendanceActivity.class);
                    attendInt.putExtra("students", students);
                    attendInt.putExtra("course_id", courseId);
                    attendInt.putExtra("courseSched_id", courseSchedId);
                    context.startActivity(attendInt);
                    break;
                case 4: {
                    // Reached when checkClassAccess finds live type "2"; the live class screen is
                    // keyed by the timetable uuid.
                    Intent intent = new Intent(getContext(), LiveClassActivity.class);
                    intent.putExtra("time_table_id", lesson.getUuid());
                    getContext().startActivity(intent);
                    break;
                }
                case 5: {
                    // Second step of the live chain: asks the server which live device type the
                    // classroom has; the answer returns as message 6.
                    checkLiveDevice(lesson.getClassroomUuid());
                    break;
                }
                case 6: {
                    String type = (String) msg.obj;
                    // The type string from checkLiveDevice decides which response shape
                    // loadLiveUrl expects.
                    loadLiveUrl(lesson.getClassroomUuid(), type);
                    break;
                }
                case 7:
                    // Sent by checkClassAccess once online access is allowed; interaction details
                    // are fetched before the online class opens.
                    openLineOfClass();
                    break;
                case 14:
                    // Server IP from the type "2" live URL response; a null IP skips the player
                    // entirely.
                    Object zfip = msg.obj;
                    if (zfip != null) {
                        String zfIp = (String) zfip;
                        Intent intent = new Intent(context, PlayZFActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("zfip", zfIp);
                        // Each source is stored under its list index as text, so three sources
                        // become the keys "0", "1" and "2" next to "zfip".
                        for (int i = 0, j = zfLiveUrls.size(); i < j; i++) {
                            ZFLiveUrl zfLiveUrl = zfLiveUrls.get(i);
                            bundle.putSerializable(i + "", zfLiveUrl);
                        }
                        // The player is started for a result with request code 0, the same code
                        // message 15 uses.
                        intent.putExtras(bundle);
                        ((Activity) context).startActivityForResult(intent, 0);
                    }
                    break;
                case 15:
                    Object url = msg.obj;
                    if (url != null) {
                        LiveUrl liveUrl = (LiveUrl) url;
                        // The player for live types other than "2" gets the lesson's times, sign
                        // state, ids and teacher along with the URLs.
                        Intent intent = new Intent(context, Play_ZB_IJK_Activity.class);
                        intent.putExtra("classBeginTime", lesson.getClassBeginTime());
                        intent.putExtra("courseId", lesson.getCourseId());
                        intent.putExtra("classEndTime", lesson.getClassEndTime());
                        intent.putExtra("signStatus", lesson.getSignStatus());
                        intent.putExtra("id", lesson.getId());
                        intent.putExtra("courseSched_id", courseSchedId);
                        intent.putExtra("timeTable_Id", lesson.getUuid());
                        intent.putExtra("liveUrl", liveUrl);
                        intent.putExtra("uuid", lesson.getUuid());
                        intent.putExtra("teacherid", lesson.getTeacherId());
                        intent.putExtra("teachername", lesson.getTeacherName());
                        // With neither a teacher URL nor a courseware URL a warning toast is
                        // shown, and the player still starts afterwards.
                        if (TextUtils.isEmpty(liveUrl.getTeacher_url()) && TextUtils.isEmpty(liveUrl.getCourseware_url())) {
                            ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.NoCoursewareAndTeacherVideoUrl));
                        }
                        ((Activity) context).startActivityForResult(intent, 0);
                    }
                    break;
                case 16:
                    // The meeting page opens only when the meeting app package is installed;
                    // txMeetUrl was set by joinTxMeeting before this message was sent.
                    if (checkTXMeetInstalled(context, "com.tencent.wemeet.app")) {
                        Intent meetIntent = new Intent((Activity) context, TxMeetWebActivity.class);
                        meetIntent.putExtra("url", txMeetUrl);
                        context.startActivity(meetIntent);
                    } else {
                        ToastUtils.showCustomTextToast(context, "请安装腾讯会议APP");
                    }
                default:
                    break;
            }

        }

    };

    /**
     * Created in the location callback just before submitSign, so it is set by the time sign
     * result message 4 reads it.
     */
    private NetworkInfoHelper networkHelper;

    // 声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    // 声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;
    /**
     * Coordinates stay "0" until a successful fix; message 4 takes "0" as no location when it
     * chooses its failure toast.
     */
    String longitude = "0";//经度
    String latitude = "0";//纬度

    /**
     * One-shot callback: it stops the client on the first result, logs each step to the debug file
     * and the second sign-log table, and only with a valid user id goes on to submitSign with the
     * Wi-Fi MAC and coordinates.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation loc) {
            DebugLogger.getInstance(context).writeTxtToFile("定位完成---" + (null != loc ? String.valueOf(loc.getErrorCode()) : "null") + "---开始调用签到接口");
            // Stopping on the first callback makes each startLocation lead to one sign attempt
            // rather than a new submission for every later fix.
            if (locationClient != null) {
                locationClient.stopLocation();
            }
            if (null != loc) {
                // Error code 0 is the AMap success code; any other code, or a null result, ends in
                // a general location-failure toast through uiHandler message 1.
                if (loc.getErrorCode() == 0) {
                    Date date = new Date(System.currentTimeMillis());
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String time = formatter.format(date);
                    // Each step gets a row with a yyyy-MM-dd HH:mm:ss time in the second sign-log
                    // table, so the sign path can be followed afterwards.
                    SignLogTWO signLogMode = new SignLogTWO();
                    signLogMode.isreceived = "定位完成";
                    signLogMode.time = time;
                    SignLogTwoDbHelper.getInstance(context).insert(signLogMode);
                    System.out.println("getLatitude" + loc.getLatitude() + "-----" + loc.getLongitude());
                    networkHelper = new NetworkInfoHelper(context);
                    // Kept in fields as well as passed on, because message 4 checks them later to
                    // explain a failed sign.
                    latitude = String.valueOf(loc.getLatitude());
                    longitude = String.valueOf(loc.getLongitude());
                    // Without a user id the sign request is not sent; only a log row is written
                    // and the user sees no toast.
                    if (schoolApp.sUser != null && schoolApp.sUser.id != null && !"".equals(schoolApp.sUser.id)) {
                        DebugLogger.getInstance(context).writeTxtToFile("定位成功---");
                        Date date1 = new Date(System.currentTimeMillis());
                        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String time1 = formatter1.format(date1);
                        SignLogTWO signLogMode1 = new SignLogTWO();
                        signLogMode1.isreceived = "开始调用签到接口";
                        signLogMode1.time = time1;
                        SignLogTwoDbHelper.getInstance(context).insert(signLogMode1);
                        // The request result comes back on signResultHandler as message 4 for a
                        // response or message 5 for an error.
                        submitSign(courseSchedId, wifiInfoHelper.getCurrentWifiMac(), longitude, latitude);
                    } else {
                        // 用户信息缺失，只记录日志
                        Date date1 = new Date(System.currentTimeMillis());
                        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String time1 = formatter1.format(date1);
                        SignLogTWO signLogMode1 = new SignLogTWO();
                        signLogMode1.isreceived = "usernull重新登录";
                        signLogMode1.time = time1;
                        SignLogTwoDbHelper.getInstance(context).insert(signLogMode1);
                    }
                } else {
                    uiHandler.sendMessage(uiHandler.obtainMessage(1, "定位失败"));
                }
            } else {
                uiHandler.sendMessage(uiHandler.obtainMessage(1, "定位失败"));
            }
        }
    };

    /**
     * Drives sign-in and lesson timing. Codes: 0 tap checks, 1 fetch sign times, 2 update class
     * status, 3 window and repeat check before locating, 4 sign response, 5 sign error. A tap runs
     * 0, then getServerTime(1) leads to 1, getSignTime to 3, the location fix to submitSign and
     * finally 4 or 5.
     */
    Handler signResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The checks go in order: already signed, lesson ended, status 3, then
                    // location permission and location service; only the last path reaches the
                    // network.
                    if ("1".equals(lesson.getSignStatus())) {
                        ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.AlreadySignedIn));
                    } else if (classStatus == 0) {
                        // 当前课程已结束
                        ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.NoSignIn));
                    } else if (classStatus == 3) {
                        ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.NotInClassDate));
                    } else {
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            // 请求定位权限
                            ((MainActivity) context).courseSched_id = courseSchedId;
                            // A view does not receive permission results, so the schedule id is
                            // left on MainActivity, and request code 300 marks this request as the
                            // sign-in one.
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 300);
                        } else {
                            //是否打开位置服务
                            if (isGpsopen(context)) {
                                // Fetching server time first lets message 3 compare the sign
                                // window with the server clock rather than the device clock; mode
                                // 1 leads on to getSignTime.
                                getServerTime(1);
                            } else {
                                ToastUtils.showCustomTextToast(context, "未打开手机位置信息权限，请手动打开");
                            }
                        }
                    }
                    break;
                case 1:
                    getSignTime();
                    break;
                case 2:
                    updateSignWindow();
                    break;
                case 3:
                    // currentStamp loses its milliseconds by formatting and reparsing: a server
                    // time ending in :05.750 becomes :05.000, so a time equal to signEndTime to
                    // the second still counts as inside the window.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    long serverDate = serverTime;// 服务器当前时间
                    long beginStamp = 0;
                    long endStamp = 0;
                    long currentStamp = 0;
                    try {
                        beginStamp = df.parse(signBeginTime).getTime();
                        endStamp = df.parse(signEndTime).getTime();
                        currentStamp = df.parse(df.format(new Date(serverDate))).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Repeat guard: a message 3 within 2000 ms of the previous one is dropped and
                    // also resets the timer, so events at 0, 1500 and 3000 ms run only once. The
                    // time is taken when this message arrives, after the server time and sign time
                    // requests.
                    long clickCurTime = System.currentTimeMillis();
                    // 两秒内的重复点击不处理
                    if (clickCurTime - lastSignClickTime <= 2000) {
                        lastSignClickTime = System.currentTimeMillis();
                        return;
                    }
                    lastSignClickTime = System.currentTimeMillis();
                    // Both bounds are inclusive; inside the window the user is told the sign
                    // request is being sent and a fresh location fix starts.
                    if (currentStamp >= beginStamp && currentStamp <= endStamp) {
                        DebugLogger.getInstance(context).writeTxtToFile("开始签到开启定位监听");
                        ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.SignInSend));
                        startLocation();
                    } else {
                        ToastUtils.showCustomTextToast(context, "不在签到时间");
                    }
                    break;
                case 4:
                    // One log row is written per response; userid and courseid are filled after
                    // the branch, so success and failure rows carry both.
                    SignLog signLogMode = new SignLog();
                    String signStatusStr = "";
                    if (msg.obj != null) {
                        ObjectResponse<SignResult> response = (ObjectResponse<SignResult>) msg.obj;
                        if (response.data != null) {
                            signStatusStr = response.data.getStuSignStatus();
                        }
                    }
                    // Only a stuSignStatus of "1" counts as success; a missing body or data leaves
                    // an empty string and falls through to the failure toasts.
                    if ("1".equals(signStatusStr)) {
                        ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.SignInSuccessfully));
                        signLogMode.signstate = "访问接口成功，签到成功";
                        // 修改签到状态
                        Intent intent = new Intent("com.updateSign");
                        context.sendBroadcast(intent);
                    } else {
                        signLogMode.signstate = "访问接口成功,签到失败";
                        // The failure toast names the first likely cause: no Wi-Fi connection,
                        // then coordinates still "0", else a general hint to check both.
                        if (!networkHelper.isWifiConnect()) {
                            ToastUtils.showCustomTextToast(context, "请连接学校校园网后,再点击签到按钮进行签到");
                        } else if ("0".equals(longitude) || "0".equals(latitude)) {
                            ToastUtils.showCustomTextToast(context, "请开启手机定位服务后,再点击签到按钮进行签到");
                        } else {
                            ToastUtils.showCustomTextToast(context, "请确认连接校园网并开启手机定位服务");
                        }
                    }
                    signLogMode.userid = "" + schoolApp.sUser.id;
                    signLogMode.courseid = courseSchedId;
                    Date date1 = new Date(System.currentTimeMillis());
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String time = formatter.format(date1);
                    signLogMode.signtime = time;
                    SignLogDbHelper.getInstance(context).insert(signLogMode);
                    break;
                case 5:
                    if (msg.obj != null) {
                        // The server's error text is shown as a toast and saved as the sign state
                        // of a log row with the user, schedule and time.
                        ErrorResponse errorResponse = (ErrorResponse) msg.obj;
                        ToastUtils.showCustomTextToast(context, errorResponse.getErrorDesc());
                        SignLog signLogMode1 = new SignLog();
                        signLogMode1.signstate = errorResponse.getErrorDesc();
                        signLogMode1.userid = "" + schoolApp.sUser.id;
                        signLogMode1.courseid = courseSchedId;
                        Date date = new Date(System.currentTimeMillis());
                        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String time1 = formatter1.format(date);
                        signLogMode1.signtime = time1;
                        SignLogDbHelper.getInstance(context).insert(signLogMode1);
                    }
                    break;
            }

        }
    };

    private String txMeetUrl;

    /**
     * Order matters: initView looks up classOnImage before getServerTime(0) can lead to
     * updateSignWindow, which changes its visibility. The id fields are read from the lesson, so
     * lesson must be non-null.
     */
    public CustomLayout(Context context, Lesson lesson, int currentDay) {
        super(context);

        this.context = context;

        this.lesson = lesson;

        this.wifiInfoHelper = new WifiAdmin(context);

        this.courseSchedId = this.lesson.getId();

        this.courseId = this.lesson.getCourseId();

        this.currentDay = currentDay;

        // This cast also requires the context to be an Activity.
        schoolApp = (SchoolApplication) ((Activity) context).getApplication();

        this.setOrientation(LinearLayout.HORIZONTAL);

        initView();
        // Mode 0 sends message 2 once the time is known, so the class status is set
        // asynchronously, after the row is already shown.
        getServerTime(0);
    }

    /**
     * 获取定位
     */
    private void startLocation() {
        // A previous client is stopped and destroyed first so an earlier request cannot deliver a
        // second callback; the new client uses the application context and the shared default
        // option from ToastUtils.
        DebugLogger.getInstance(context).writeTxtToFile("收到广播后获取当前网络状态---" + GeoUtils.netWorkStatus(context) + "---开始定位");
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(context.getApplicationContext());
        locationOption = ToastUtils.getDefaultOption();
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        //启动定位
        locationClient.startLocation();
    }

    // 根据服务器时间更新当前课程状态
    private void updateSignWindow() {
        // Works only for day value 45 and a non-empty lesson id; other rows keep classStatus at
        // its initial 3.
        if (currentDay == 45 && !TextUtils.isEmpty(lesson.getId())) {
            String classBeginStr = "";
            String classEndTime = "";

            try {
                // The pattern fits times after the space and dashes are removed: a yyyy-MM-dd
                // HH:mm:ss value becomes yyyyMMddHH:mm:ss, and parse(String) stops after the
                // minutes, so the trailing seconds are ignored.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHH:mm");
                Date begindate = null;
                Date enddate = null;

                // 有签到时间列表时使用其中的签到开始时间
                if (SchoolApplication.curSignTimeList == null || SchoolApplication.curSignTimeList.size() == 0) {
                    classBeginStr = lesson.getClassBeginTime();
                    // Only values containing a space are normalised; other values are parsed as
                    // they are.
                    if (classBeginStr.contains(" ")) {
                        classBeginStr = classBeginStr.replace(" ", "").replace("-", "");
                    }
                } else {
                    for (int i = 0; i < SchoolApplication.curSignTimeList.size(); i++) {
                        String id = SchoolApplication.curSignTimeList.get(i).getId();
                        if (lesson.getId().equals(id)) {
                            classBeginStr = SchoolApplication.curSignTimeList.get(i).getSignBeginTime();
                        }
                    }
                    if (classBeginStr.contains(" ")) {
                        classBeginStr = classBeginStr.replace(" ", "").replace("-", "");
                    }
                }
                // An empty end time becomes "", which makes the parse below throw, so no status or
                // visibility is updated.
                if (TextUtils.isEmpty(lesson.getClassEndTime())) {
                    classEndTime = "";
                } else {
                    classEndTime = lesson.getClassEndTime();
                    if (classEndTime.contains(" ")) {
                        classEndTime = classEndTime.replace(" ", "").replace("-", "");
                    }
                }
                begindate = format.parse(classBeginStr);
                enddate = format.parse(classEndTime);

                long beginTime = begindate.getTime();
                long endTime = enddate.getTime();
                // liveDelay_minute is added unchanged to the end time in milliseconds, giving a
                // later limit used only by the final check below.
                long classlong = endTime + schoolApp.liveDelay_minute;
                long clistime = enddate.getTime();
                long nowTime = serverTime;// 实时时间
                // Three phases against the server time: after the end gives 0, from begin to end
                // inclusive gives 1, before the begin gives 2.
                if (nowTime > clistime) {
                    classStatus = 0;
                    classOnImage.setVisibility(View.GONE);
                } else if (nowTime <= clistime && nowTime >= beginTime) {
                    classStatus = 1;
                    classOnImage.setVisibility(View.VISIBLE);
                    // SchoolApplication.isFirstOnClass: whether this is the first time in class, for automatic sign-in
                    if (!"1".equals(lesson.getSignStatus()) && SchoolApplication.isFirstOnClass && schoolApp.isOpenStuAutoSign.equals("1")) {
                        // Clearing the shared static flag right after stops later rows from
                        // repeating the automatic sign-in; it fires only for an unsigned lesson
                        // with automatic sign-in switched on.
                        signResultHandler.sendEmptyMessage(0);//已满足自动签到条件
                        SchoolApplication.isFirstOnClass = false;
                    }
                    // Copies the in-class lesson's building, floor, room, teacher and sign state
                    // onto the application for other screens to read.
                    schoolApp.build_name = lesson.getTeachBuildName();
                    schoolApp.floor_name = lesson.getStoreyName();
                    schoolApp.room_name = lesson.getClassroomName();
                    schoolApp.teacher_name = lesson.getTeacherName();
                    schoolApp.signstatus = lesson.getSignStatus();
                } else {
                    classOnImage.setVisibility(View.GONE);
                    classStatus = 2;
                    // 日历中添加开课提醒
                    if (CalendarUtil.lacksPermission(context, Manifest.permission.READ_CALENDAR)) {
                        long timeFirst = DateUtils.getDateMillis(lesson.getClassBeginTime(), "yyyy-MM-dd HH:mm:ss");
                        long timeSecond = DateUtils.getDateMillis(lesson.getClassEndTime(), "yyyy-MM-dd HH:mm:ss");
                        calendarHelper.addCalendarEvent(context, lesson.getCourseName(), timeFirst, timeSecond, schoolApp.before_minute);
                    }
                }
                // Overrides the phase set above: from begin up to end plus liveDelay_minute counts
                // as in class. With a delay D, a server time D/2 after the end first sets 0 and
                // hides classOnImage, then becomes 1 here while the image stays hidden.
                if (nowTime <= classlong && nowTime >= beginTime) {
                    classStatus = 1;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadLessonCourses(String userId, String termId) {
        lessonCourses.clear();
        LessonCourseRequest lessonCourseRequest = new LessonCourseRequest(userId, termId);
        IResponseListener iResponseListener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runable) {

                PagedListResponse<LessonCourse> pagedList = (PagedListResponse<LessonCourse>) response;

                if (pagedList.items != null && pagedList.items.size() > 0) {
                    for (Object obj : pagedList.items) {
                        lessonCourses.add((LessonCourse) obj);
                    }
                    uiHandler.sendEmptyMessage(0);
                } else {
                    uiHandler.sendMessage(uiHandler.obtainMessage(1, "暂时无法获取课程信息，请稍后重试"));
                }

            }
        };
        ClientSession.getInstance().asynGetResponse(lessonCourseRequest, iResponseListener);

    }

    //查询教室的直播类型
    private void checkLiveDevice(String classroomUuid) {
        // Asks the server for the classroom's live device type; the value goes on as message 6,
        // and an error shows the no-device toast.
        VideoTypeRequest logRequest = new VideoTypeRequest(classroomUuid);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runable) {
                FieldResponse fieldResponse = (FieldResponse) response;
                if (fieldResponse != null) {
                    String type = fieldResponse.value;
                    uiHandler.sendMessage(uiHandler.obtainMessage(6, type));
                }
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable runabled) {
                if (errorResponse != null) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(1, "该教室暂无直播设备"));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(logRequest, responseListener, errorListener);
    }

    /**
     * The response shape depends on type: "2" gives a paged list with serverIp and sources for
     * message 14, any other value a single LiveUrl for message 15.
     */
    private void loadLiveUrl(String classroomUuid, String type) {
        LiveUrlRequest logRequest = new LiveUrlRequest(classroomUuid, type);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runable) {
                if ("2".equals(type)) {
                    PagedListResponse<ZFLiveUrl> zfPagedListResponse = (PagedListResponse<ZFLiveUrl>) response;
                    // Cleared before refilling so repeated taps do not pile up sources; with a
                    // null items list nothing is sent and no toast appears.
                    zfLiveUrls.clear();
                    if (zfPagedListResponse != null) {
                        String zfIp = zfPagedListResponse.serverIp;
                        List<ZFLiveUrl> items = zfPagedListResponse.items;
                        if (items != null) {
                            for (Object obj : items) {
                                zfLiveUrls.add((ZFLiveUrl) obj);
                            }
                            // Sent whenever items is non-null, even if empty; a null IP makes
                            // message 14 skip the player.
                            uiHandler.sendMessage(uiHandler.obtainMessage(14, zfIp));
                        }
                    }
                } else {
                    ObjectResponse<LiveUrl> liveUrlObjectResponse = (ObjectResponse<LiveUrl>) response;
                    if (liveUrlObjectResponse != null) {
                        // data may be null, in which case message 15 skips the player.
                        LiveUrl liveUrl = liveUrlObjectResponse.data;
                        uiHandler.sendMessage(uiHandler.obtainMessage(15, liveUrl));
                    }
                }
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable runabled) {
                if (errorResponse != null) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(1, "未获取到直播地址"));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(logRequest, responseListener, errorListener);
    }

    /**
     * Fetches the user's course list with "1" and an empty term on a lesson tap; a non-null list,
     * even an empty one, goes to message 0, which returns without a toast when no course is found.
     */
    private void loadCourses(String userId, String jsglb, String termId) {
        // 加载课程列表

        CourseListRequest clRequest = new CourseListRequest(userId, jsglb, termId);

        IResponseListener clResponseListener = new IResponseListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runabled) {

                PagedListResponse<Course> pagedList = (PagedListResponse<Course>) response;
                courses.clear();

                if (pagedList.items != null) {
                    for (Object obj : pagedList.items) {
                        courses.add((Course) obj);
                    }
                    uiHandler.sendEmptyMessage(0);
                } else {
                    uiHandler.sendMessage(uiHandler.obtainMessage(1, getResources().getString(R.string.NoCourse)));
                }
            }
        };

        IErrorListener clErrorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable runabled) {
                if (errorResponse != null) {
                    // Error type 100005 shows the same no-course text as an empty response; other
                    // errors show the server's description.
                    if (errorResponse.getErrorType() == 100005) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(1, getResources().getString(R.string.NoCourse)));
                    } else {
                        uiHandler.sendMessage(uiHandler.obtainMessage(1, errorResponse.getErrorDesc()));
                    }

                }
            }
        };

        ClientSession.getInstance().asynGetResponse(clRequest, clResponseListener, clErrorListener);
    }

    /**
     * 加入腾讯会议
     *
     * @param timetableId
     */
    private void joinTxMeeting(String timetableId) {
        // Only the first meeting in the response is used; its URL is stored in txMeetUrl before
        // message 16 reads it, and an empty list shows a no-meeting toast.
        MeetInfoRequest meetInfoRequest = new MeetInfoRequest(timetableId);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                PagedListResponse<TXMeetInfo> pagedListResponse = (PagedListResponse<TXMeetInfo>) response;
                List<TXMeetInfo> txMeetInfoList = pagedListResponse.items;
                if (txMeetInfoList != null && txMeetInfoList.size() > 0) {
                    TXMeetInfo txMeetInfo = pagedListResponse.items.get(0);
                    txMeetUrl = txMeetInfo.getTencent_meetimg_url();
                    uiHandler.sendEmptyMessage(16);
                } else {
                    uiHandler.sendMessage(uiHandler.obtainMessage(1, "暂无会议"));
                }
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable runabled) {
                if (errorResponse != null) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(1, "加入会议失败"));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(meetInfoRequest, responseListener, errorListener);
    }

    /**
     * Inflates the layout into this row and sets visibility by user type, feature flags and sign
     * state. classStatus still holds 3 here because the server time has not arrived yet, so the
     * checks below act on that value.
     */
    private void initView() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_lesson_item, this, true);


        View ll_note = findViewById(R.id.ll_note);
        View ll_communication = findViewById(R.id.ll_communication);
        View ll_attendance = findViewById(R.id.ll_attendance);

        View lesson_rl = findViewById(R.id.lesson_rl);

        View ll_empty = findViewById(R.id.ll_empty);

        lineOfClassView = findViewById(R.id.ll_line_of_class);

        txMeetView = findViewById(R.id.ll_tx_meet);

        liveVideoView = (View) findViewById(R.id.ll_live_video);

        classOnImage = (ImageView) findViewById(R.id.iv_classon);

        registrationTagImage = (ImageView) findViewById(R.id.registration_tag);

        registrationText = (TextView) findViewById(R.id.tv_registration);

        registrationText.setOnClickListener(this);
        registrationTagImage.setOnClickListener(this);


        TextView lesson_name = (TextView) findViewById(R.id.lesson_name);
        TextView teacher_name = (TextView) findViewById(R.id.teacher_name);
        View ll_findroom = findViewById(R.id.ll_findroom);
        TextView classroom_name = (TextView) findViewById(R.id.classroom_name);
        TextView lesson_time = (TextView) findViewById(R.id.lesson_time);

        // The online class entry appears only for cloud flag "1", and the meeting entry only when
        // tx_meet is "1".
        if (schoolApp.sUser.getCloudFlag() != null && (schoolApp.sUser.getCloudFlag().equals("1"))) {
            lineOfClassView.setVisibility(View.VISIBLE);
        } else {
            lineOfClassView.setVisibility(View.GONE);
        }
        if (schoolApp.tx_meet.equals("1")) {
            txMeetView.setVisibility(View.VISIBLE);
        } else {
            txMeetView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(lesson.getId())) {
            ll_note.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);
            // For user type 1 the sign tag shows and the attendance entry appears only when the
            // user is the lesson's sign assistant; either branch below applies that same test.
            if (schoolApp.isUserType == 1) {
                registrationTagImage.setVisibility(View.VISIBLE);
                ll_attendance.setVisibility(View.GONE);
                if (currentDay > 45 || classStatus == 2) {
                    if (schoolApp.sUser.id != null && schoolApp.sUser.id.equals(lesson.getSignAssistantId())) {
                        ll_attendance.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (schoolApp.sUser.id != null && schoolApp.sUser.id.equals(lesson.getSignAssistantId())) {
                        ll_attendance.setVisibility(View.VISIBLE);
                    }
                }
                // Sign status "1" shows the signed icon in green and "0" the unsigned icon in
                // grey; any other value keeps the layout defaults.
                if ("1".equals(lesson.getSignStatus())) {
                    registrationTagImage.setImageResource(R.drawable.qiandao);
                    registrationText.setText("已签到");
                    registrationText.setTextColor(context.getResources().getColor(R.color.green_15A160));
                } else if ("0".equals(lesson.getSignStatus())) {
                    registrationTagImage.setImageResource(R.drawable.icon_sign);
                    registrationText.setText("未签到");
                    registrationText.setTextColor(context.getResources().getColor(R.color.gray_C2C2C2));
                }
            } else if (schoolApp.isUserType == 2) {
                // For user type 2 the attendance entry hides past day value 45 or when classStatus
                // is 2, and shows otherwise.
                if (currentDay > 45 || classStatus == 2) {
                    ll_attendance.setVisibility(View.GONE);
                } else {
                    ll_attendance.setVisibility(View.VISIBLE);
                }
            }
            // Listeners are set only in the lesson branch; a free slot registers just the row
            // itself.
            lesson_rl.setOnClickListener(this);
            ll_note.setOnClickListener(this);
            ll_findroom.setOnClickListener(this);
            ll_empty.setOnClickListener(this);
            ll_communication.setOnClickListener(this);
            ll_attendance.setOnClickListener(this);
            lineOfClassView.setOnClickListener(this);
            liveVideoView.setOnClickListener(this);
            txMeetView.setOnClickListener(this);

            // Each empty or null text shows "--" so the field is never blank.
            setTextOrDefault(lesson.getCourseName(), lesson_name);
            setTextOrDefault(lesson.getTeacherName(), teacher_name);
            setTextOrDefault(lesson.getClassroomName(), classroom_name);
            String classBeginTime = lesson.getClassBeginTime();
            String classEndTime = lesson.getClassEndTime();
            // Assumes "yyyy-MM-dd HH:mm:ss"; characters 11 to 15 are "HH:mm". A begin time shorter
            // than 16 characters throws; a null or shorter end time leaves the time unset.
            if (classEndTime != null && classEndTime.length() >= 16) {
                // The HH:mm parts of both times are joined with a dash, for example 08:00-09:40.
                String beginTime = classBeginTime.substring(11, 16);
                String endTime = classEndTime.substring(11, 16);
                lesson_time.setText(beginTime + "-" + endTime);
            }
        } else {
            // Free slot: the sign tag hides, the empty view shows, and a row tap opens the
            // study-room finder for this day.
            registrationTagImage.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
            lesson_rl.setOnClickListener(this);
        }
    }

    //上报课程入口日志信息
    private void reportLessonEntry(String timetableId, String bizType) {
        // Logs entry to a class page with the user UUID, timetable uuid and biz type ("2" for
        // live, "3" for online in onClick); the empty listener and null error listener make it
        // fire-and-forget.
        VideoLogRequest request = new VideoLogRequest(schoolApp.sUser.getUserUUID(), timetableId, bizType);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runabled) {

            }
        };
        ClientSession.getInstance().asynGetResponse(request, responseListener, null);
    }

    private void setTextOrDefault(String info, TextView tv) {
        if (!TextUtils.isEmpty(info)) {
            tv.setText(info);
        } else {
            tv.setText("--");
        }
    }

    /**
     * Sends the sign request with the coordinates; any response, even one reporting a failed sign,
     * goes to message 4, and an error response to message 5.
     */
    private void submitSign(String courseSchedId, String wifiInfo, String longitude, String latitude) {
        // The debug file gets a URL-style line with the user id, schedule id, Wi-Fi MAC and
        // coordinates of this attempt.
        DebugLogger.getInstance(context).writeTxtToFile("调用签到接口" +
                ApiConfig.stuAutoSignUrl + "?id=" + schoolApp.getCurrentUserId()
                + "&courseSchedId=" + courseSchedId + "&routerInfo=" + wifiInfo
                + "&longitude=" + longitude + "&latitude=" + latitude + "&machineInfo=Android");
        // The user id comes from getCurrentUserId, and the Wi-Fi MAC string is sent as routerInfo.
        SignInRequest2 signInRequest = new SignInRequest2(schoolApp.getCurrentUserId(), courseSchedId, wifiInfo, longitude, latitude);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                ObjectResponse<SignResult> objectResponse = (ObjectResponse<SignResult>) response;
                DebugLogger.getInstance(context).writeTxtToFile("签到成功"
                        + "---STATUS---" + objectResponse.status + "---object---" + objectResponse.data);
                if (objectResponse != null) {
                    signResultHandler.sendMessage(signResultHandler.obtainMessage(4, objectResponse));
                }
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest baseHttpRequest, ControlRunnable controlRunnable) {
                if (errorResponse != null) {
                    DebugLogger.getInstance(context).writeTxtToFile("签到失败" + "---getErrorType---"
                            + errorResponse.getErrorType() + "---getErrorDesc---" + errorResponse.getErrorDesc());
                    signResultHandler.sendMessage(signResultHandler.obtainMessage(5, errorResponse));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(signInRequest, responseListener, errorListener, null);
    }

    /**
     * 检查访问课程的权限
     *
     * @param timetableId
     * @param bizType     授权类型
     */
    private void checkClassAccess(String timetableId, String bizType) {
        // Asks for the timetable's live and online access flags, then picks the next step on
        // uiHandler: 4 or 5 for live, 7 for online, or a toast explaining why access is closed.
        TimeTableRequest logRequest = new TimeTableRequest(timetableId);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runable) {
                StatusInfoResponse fieldResponse = (StatusInfoResponse) response;
                if (fieldResponse != null) {
                    String liveStatus = fieldResponse.status;
                    String haveDevice = fieldResponse.haveDevice;
                    String stuLiveType = fieldResponse.stuLiveType;
                    String stuOnlineLiveType = fieldResponse.stuOnlineLiveType;
                    String stuLiveStatus = fieldResponse.stuLiveStatus;
                    String stuOnlineLiveStatus = fieldResponse.stuOnlineLiveStatus;
                    // Live path with status "0": live type "2" opens the live class screen
                    // directly, and type "1" first checks the student live permission, then
                    // whether the room has a device. Other live types send nothing.
                    if (bizType.equals("live")) {
                        if ("0".equals(liveStatus)) {//根据直播类型进行判断
                            String liveType = fieldResponse.liveType;
                            if (liveType.equals("2")) {
                                uiHandler.sendEmptyMessage(4);
                            } else if (liveType.equals("1")) {
                                // A student live type other than "1" blocks entry: a null or "0"
                                // live status asks the school to open it, "2" asks the teacher,
                                // and any other status returns silently.
                                if (stuLiveType != null && (!stuLiveType.equals("1"))) {
                                    if (stuLiveStatus == null) {
                                        uiHandler.sendMessage(uiHandler.obtainMessage(1, "学校尚未开放直播权限，请联系学校开放权限"));
                                    } else {
                                        if (stuLiveStatus.equals("0")) {
                                            uiHandler.sendMessage(uiHandler.obtainMessage(1, "学校尚未开放直播权限，请联系学校开放权限"));
                                        } else if (stuLiveStatus.equals("2")) {
                                            uiHandler.sendMessage(uiHandler.obtainMessage(1, "该课尚未开放直播权限，请联系该课教师开放权限"));
                                        }
                                    }
                                    return;
                                } else {
                                    // With haveDevice "0" the user gets the no-device toast;
                                    // otherwise message 5 starts the device type lookup.
                                    if (haveDevice.equals("0")) {
                                        uiHandler.sendMessage(uiHandler.obtainMessage(1, "该教室暂无直播设备"));
                                        return;
                                    }
                                    uiHandler.sendEmptyMessage(5);
                                }
                            }
                        } else {
                            // A status other than "0" skips the permission checks and goes
                            // straight to the device check.
                            if (haveDevice.equals("0")) {
                                uiHandler.sendMessage(uiHandler.obtainMessage(1, "该教室暂无直播设备"));
                                return;
                            }
                            uiHandler.sendEmptyMessage(5);
                        }
                    } else if (bizType.equals("online")) {
                        // Online path: status "0" with a student online type of "0" shows the
                        // permission toasts, a null or "1" type opens the online class, and any
                        // other type does nothing. A status other than "0" always opens it.
                        if (liveStatus.equals("0")) {
                            if (stuOnlineLiveType != null && (!stuOnlineLiveType.equals("1"))) {
                                if (stuOnlineLiveType.equals("0")) {
                                    if (stuOnlineLiveStatus == null) {
                                        uiHandler.sendMessage(uiHandler.obtainMessage(1, "学校尚未开放线上上课权限，请联系学校开放权限"));
                                    } else {
                                        if (stuOnlineLiveStatus.equals("0")) {
                                            uiHandler.sendMessage(uiHandler.obtainMessage(1, "学校尚未开放线上上课权限，请联系学校开放权限"));
                                        } else if (stuOnlineLiveStatus.equals("2")) {
                                            uiHandler.sendMessage(uiHandler.obtainMessage(1, "该课尚未开放线上上课权限，请联系该课教师开放权限"));
                                        }
                                    }
                                    return;
                                }
                            } else {
                                uiHandler.sendEmptyMessage(7);
                            }
                        } else {
                            uiHandler.sendEmptyMessage(7);
                        }
                    }
                }
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable runable) {
                if (errorResponse != null) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(1, errorResponse.getErrorDesc()));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(logRequest, responseListener, errorListener);
    }

    private void openLineOfClass() {
        // Fetches interaction details for this lesson and user, then starts the online class on
        // the main thread with the lesson and teacher data; an error shows a no-data toast.
        OnlineInfoRequest request = new OnlineInfoRequest(lesson.getId(), schoolApp.sUser.getId());
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runabled) {
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        ObjectResponse<InteractionDetails> interactionDetailsObjectResponse = (ObjectResponse<InteractionDetails>) response;
                        InteractionDetails interactionDetails = interactionDetailsObjectResponse.data;
                        Intent lineOfClassIntent = new Intent(context, LineOfClassActivity.class);
                        lineOfClassIntent.putExtra("interactionDetails", interactionDetails);
                        lineOfClassIntent.putExtra("courseId", lesson.getCourseId());
                        lineOfClassIntent.putExtra("signStatus", lesson.getSignStatus());
                        lineOfClassIntent.putExtra("teacherId", lesson.getTeacherId());
                        lineOfClassIntent.putExtra("teacherName", lesson.getTeacherName());
                        lineOfClassIntent.putExtra("courseSched_id", courseSchedId);
                        context.startActivity(lineOfClassIntent);
                    }
                });
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable runabled) {
                if (errorResponse != null) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(1, "暂无线上课数据"));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
    }

    /**
     * 判断是否安装腾讯会议APP
     *
     * @param context     上下文
     * @param packageName 包名
     * @return true:已安装，false:未安装
     */
    public static boolean checkTXMeetInstalled(Context context, String packageName) {
        // An empty package name counts as not installed; getPackageInfo throws for an unknown
        // package, which maps to false.
        if (TextUtils.isEmpty(packageName)) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    //// 获取班级成员
    private void getClassmateList() {
        // Loads classmates for this course schedule; a non-empty list goes to message 2, and an
        // empty or missing list gives a toast.
        ClassmateRequest classmateRequest = new ClassmateRequest(schoolApp.sUser.getId(), lesson.getCourseId(), lesson.getId());
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runabled) {
                PagedListResponse<Classmate> pagedList = (PagedListResponse<Classmate>) response;
                classmates.clear();
                if (pagedList.items != null && pagedList.items.size() > 0) {
                    for (Object obj : pagedList.items) {
                        classmates.add((Classmate) obj);
                    }
                    uiHandler.sendEmptyMessage(2);
                } else {
                    uiHandler.sendMessage(uiHandler.obtainMessage(1, "暂时无法获得同学信息"));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(classmateRequest, responseListener);
    }

    /// 签到学生
    private void getStudentList() {
        // Loads the students of this schedule for the sign assistant; a non-empty list opens
        // attendance through message 3, and otherwise a no-student toast shows.
        CourseStudentRequest csRequest = new CourseStudentRequest(schoolApp.sUser.getId(), lesson.getCourseId(), lesson.getId());

        IResponseListener csResponseListener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runabled) {
                PagedListResponse<Student> pagedList = (PagedListResponse<Student>) response;
                students.clear();

                if (pagedList.items != null && pagedList.items.size() > 0) {
                    for (Object obj : pagedList.items) {
                        students.add((Student) obj);
                    }
                    uiHandler.sendEmptyMessage(3);
                } else {
                    uiHandler.sendMessage(uiHandler.obtainMessage(1, getResources().getString(R.string.NoStudentInformation)));
                }
            }
        };

        ClientSession.getInstance().asynGetResponse(csRequest, csResponseListener);
    }

    /**
     * 判断是否打开位置服务
     *
     * @param context
     * @return true:GPS或网络定位已打开
     */
    public final static boolean isGpsopen(Context context) {
        // Either GPS or network location counts as on; only both off returns false.
        LocationManager manager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 通过WLAN或移动网络定位
        boolean network = manager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    /**
     * Server clock in milliseconds, set by getServerTime and used for the class phase and the sign
     * window; it falls back to the device clock when the server sends no timestamp or returns an
     * error.
     */
    private long serverTime;

    /**
     * Mode 0 continues to updateSignWindow through message 2, and any other mode continues to
     * getSignTime through message 1. The success path moves to the main thread before writing
     * serverTime, while the error path writes it directly in the callback.
     */
    public void getServerTime(int mode) {

        ClientSession.getInstance().asynGetResponse(new IdQueryRequest(schoolApp.sUser.getId()), new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runable) {
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        StatusInfoResponse fieldResponse = (StatusInfoResponse) response;
                        if (fieldResponse != null) {
                            String time = fieldResponse.timestamp;
                            if (time != null && (!time.equals(""))) {
                                // The timestamp is parsed as a decimal count of milliseconds; a
                                // non-numeric value throws here.
                                serverTime = Long.parseLong(fieldResponse.timestamp);
                            } else {
                                serverTime = System.currentTimeMillis();
                            }
                        } else {
                            serverTime = System.currentTimeMillis();
                        }
                        if (mode == 0) {
                            signResultHandler.sendEmptyMessage(2);
                        } else {
                            signResultHandler.sendEmptyMessage(1);
                        }

                    }
                });
            }
        }, new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable runabled) {
                // A null error response sends nothing, so neither the status update nor the sign
                // step continues.
                if (errorResponse != null) {
                    serverTime = System.currentTimeMillis();
                    if (mode == 0) {
                        signResultHandler.sendEmptyMessage(2);
                    } else {
                        signResultHandler.sendEmptyMessage(1);
                    }
                }
            }
        }, null);
    }

    /**
     * Time of the last message 3 handled, read by the two-second repeat guard.
     */
    private long lastSignClickTime = 0;

    /**
     * Requests today's sign times, the date coming from the device clock as yyyyMMdd, and copies
     * the window of each entry whose id equals courseSchedId before sending message 3. A null list
     * or no match ends the flow without a toast; two matches send message 3 twice, and the repeat
     * guard drops the second.
     */
    public void getSignTime() {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));

        IResponseListener signTimeResponse = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runabled) {
                PagedListResponse<SignTime> pagedList = (PagedListResponse<SignTime>) response;
                List<SignTime> signTimes = pagedList.items;
                if (signTimes == null) {
                    return;
                }
                for (int i = 0; i < signTimes.size(); i++) {
                    SignTime signTime = signTimes.get(i);
                    String timeId = signTime.getId();
                    if (courseSchedId.equals(timeId)) {
                        signBeginTime = signTime.getSignBeginTime();
                        signEndTime = signTime.getSignEndTime();
                        signResultHandler.sendEmptyMessage(3);
                    }
                }
            }
        };
        SignTimeRequest signTimeRequest = new SignTimeRequest(schoolApp.getCurrentUserId(), today);
        // Null is passed for both trailing listeners, so a failed sign-time request ends the sign
        // flow silently.
        ClientSession.getInstance().asynGetResponse(signTimeRequest, signTimeResponse, null, null);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        // lesson_rl, ll_empty, ll_note, ll_attendance and ll_findroom act only when
        // PreventRepeatedClick returns true; the other ids act on every tap.
        int vid = v.getId();
        switch (vid) {
            case R.id.lesson_rl:
                // A real lesson loads the course list to open its details; a free slot opens the
                // study-room finder for this day.
                if (schoolApp.PreventRepeatedClick()) {
                    if (!TextUtils.isEmpty(lesson.getId())) {
                        loadCourses(schoolApp.getCurrentUserId(), "1", "");
                    } else {
                        Intent intent = new Intent(context, FindStudyRoom1FragmentActivity.class);
                        intent.putExtra("currentDay", currentDay);
                        context.startActivity(intent);
                    }
                }
                break;
            case R.id.ll_empty:
                if (schoolApp.PreventRepeatedClick()) {
                    Intent intent = new Intent(context, FindStudyRoom1FragmentActivity.class);
                    intent.putExtra("currentDay", currentDay);
                    context.startActivity(intent);
                }
                break;
            case R.id.registration_tag:
                // Both sign views start the same checks as signResultHandler message 0.
                signResultHandler.sendEmptyMessage(0);
                break;
            case R.id.tv_registration:
                signResultHandler.sendEmptyMessage(0);
                break;
            case R.id.ll_note:
                if (schoolApp.PreventRepeatedClick()) {
                    Intent intent = new Intent(context, AddNoteActivity.class);
                    // The note screen gets a LessonCourse carrying only the course id and lesson
                    // id, with type "1".
                    LessonCourse lessonCourse = new LessonCourse();
                    lessonCourse.setCourseId(lesson.getCourseId());
                    lessonCourse.setId(lesson.getId());
                    intent.putExtra("lessonCourse", lessonCourse);
                    intent.putExtra("type", "1");
                    context.startActivity(intent);
                }
                break;
            case R.id.ll_communication:
                // The class chat opens without a repeat guard, keyed by schedule id and course id,
                // with the course name and times.
                Intent chatIntent = new Intent(context, ClassDiscussionChatActivity.class);
                chatIntent.putExtra("courseName", lesson.getCourseName());
                chatIntent.putExtra("classBeginTime", lesson.getClassBeginTime());
                chatIntent.putExtra("classEndTime", lesson.getClassEndTime());
                chatIntent.putExtra("courseSchedId", lesson.getId());
                chatIntent.putExtra("courseId", lesson.getCourseId());
                context.startActivity(chatIntent);
                break;
            case R.id.ll_attendance:
                if (schoolApp.PreventRepeatedClick()) {
                    // Only user type 1 acts here: the sign assistant gets the student list for
                    // attendance, anyone else the classmate list.
                    if (schoolApp.isUserType == 1) {
                        if (schoolApp.sUser.id.equals(lesson.getSignAssistantId())) {
                            getStudentList();
                        } else {
                            getClassmateList();
                        }
                    }
                }
                break;
            case R.id.ll_findroom:
                if (schoolApp.PreventRepeatedClick()) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // 请求定位权限
                        context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                        ((MainActivity) context).latitude = lesson.getClassroomLatitude();
                        ((MainActivity) context).longitude = lesson.getClassroomLongitude();
                        ((MainActivity) context).classroomName = lesson.getClassroomName();
                        // Without fine location permission the classroom's coordinates and name
                        // are left on MainActivity and permission is requested with code 200, so
                        // the map does not open on this tap.
                        ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                200);
                    } else {
                        if (isGpsopen(context)) {
                            String classRoomLatigude = lesson.getClassroomLatitude();
                            String classRoomLongitude = lesson.getClassroomLongitude();
                            // Coordinates must be present and not the text "null"; otherwise a
                            // location-failure toast shows and the map stays closed.
                            if (classRoomLatigude == null || classRoomLatigude.length() == 0
                                    || "null".equals(classRoomLatigude)
                                    || classRoomLongitude == null
                                    || classRoomLongitude.length() == 0
                                    || "null".equals(classRoomLongitude)) {
                                ToastHelper.getHandlerToastUI(context, context.getResources().getString(R.string.LocationFailure));
                                return;
                            }

                            Intent mapIntent = new Intent(context, GaoDeMapActivity.class);
                            mapIntent.putExtra("latitude", classRoomLatigude);
                            mapIntent.putExtra("longitude", classRoomLongitude);
                            mapIntent.putExtra("classroom", lesson.getClassroomName());
                            context.startActivity(mapIntent);
                        } else {
                            ToastUtils.showCustomTextToast(context, "未打开手机位置信息权限，请手动打开");
                        }
                    }
                }
                break;
            case R.id.ll_live_video:
                //检查直播课堂权限
                if (classStatus == 0) {
                    ToastUtils.showCustomTextToast(context, "当前课程已结束,无法进入直播界面");
                } else if (classStatus == 1) {
                    // The entry is logged before the access check, so it is recorded even when
                    // access is then refused.
                    reportLessonEntry(lesson.getUuid(), "2");
                    checkClassAccess(lesson.getUuid(), "live");
                } else if (classStatus == 2) {
                    ToastUtils.showCustomTextToast(context, "当前课程尚未开始，无法进入直播界面");
                } else if (classStatus == 3) {
                    ToastUtils.showCustomTextToast(context, "不在上课时间，无法进入直播界面");
                }
                break;
            case R.id.ll_line_of_class:
                if (classStatus == 0) {
                    ToastUtils.showCustomTextToast(context, "当前课程已结束,无法进入线上上课界面");
                } else if (classStatus == 1) {
                    // A missing camera or microphone permission requests both with code 3 and ends
                    // the tap; the access check runs on a later tap once both are granted.
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.CAMERA) !=
                            PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) context,
                                REQUIRED_PERMISSIONS,
                                3);
                        return;
                    }
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.RECORD_AUDIO) !=
                            PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) context,
                                REQUIRED_PERMISSIONS,
                                3);
                        return;
                    }
                    reportLessonEntry(lesson.getUuid(), "3");
                    checkClassAccess(lesson.getUuid(), "online");
                } else if (classStatus == 2) {
                    ToastUtils.showCustomTextToast(context, "当前课程尚未开始，无法进入线上上课界面");
                } else if (classStatus == 3) {
                    ToastUtils.showCustomTextToast(context, "不在上课时间，无法进入线上上课界面");
                }
                break;
            case R.id.ll_tx_meet:
                // The meeting entry follows the same phase rules; in class it looks up the meeting
                // URL for this timetable.
                if (classStatus == 0) {
                    ToastUtils.showCustomTextToast(context, "当前课程已结束,无法进入腾讯会议");
                } else if (classStatus == 1) {
                    joinTxMeeting(lesson.getUuid());
                } else if (classStatus == 2) {
                    ToastUtils.showCustomTextToast(context, "当前课程尚未开始，无法进入腾讯会议");
                } else if (classStatus == 3) {
                    ToastUtils.showCustomTextToast(context, "不在上课时间，无法进入腾讯会议");
                }
                break;
            default:
                break;
        }
    }

}
