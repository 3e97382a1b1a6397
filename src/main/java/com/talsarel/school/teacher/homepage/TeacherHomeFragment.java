/*
 * Runs the teacher's home tab. It shows a grid of functions, a few shortcut buttons, the server
 * login address and an online count. Each tap either opens another screen directly or first sends
 * an asynchronous server request. Request callbacks pass their outcome to uiHandler as numbered
 * messages, so toasts and screen launches happen on the handler's thread. checkClassStatus fetches
 * the current class and stores its ids on the application object, and loadStudents fills the
 * shared students list that the roll-call, select-people and answer-first screens receive.
 * onActivityResult routes a scan result to one of three paths: connecting, joining a course, or
 * fetching a server address to send an unlock command.
 */
package com.talsarel.school.teacher.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import socket.SocketPacket;

import com.huawei.hms.ml.scan.HmsScan;
import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.SocketInfo;
import com.talsarel.school.entitys.gaojiao.Student;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.request.CourseStudentRequest;
import com.talsarel.school.net.socket.SocketInfoRequest;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.course.request.InsertOpenCourseRequest;
import com.talsarel.school.modules.find.LiveActivity;
import com.talsarel.school.modules.scan.CaptureActivity;
import com.talsarel.school.teacher.MainTeacherActivity;
import com.talsarel.school.teacher.control.TeacherControlActivity;
import com.talsarel.school.teacher.course.SchoolCourseActivity;
import com.talsarel.school.teacher.course.attendance.TeaAttendanceActivity;
import com.talsarel.school.teacher.entitys.ServerConfig2;
import com.talsarel.school.teacher.net.ControlCommandRequest;
import com.talsarel.school.teacher.home.LoginTipRequest;
import com.talsarel.school.teacher.home.activity.QxktActivity;
import com.talsarel.school.teacher.home.activity.TeaAnswerFirstActivity;
import com.talsarel.school.teacher.home.activity.TeaSelectPeopleActivit;
import com.talsarel.school.teacher.home.opencourse.TeacherCreateCourseActivity;
import com.talsarel.school.teacher.home.question.HomeTeaQuestionActivity;
import com.talsarel.school.teacher.home.question.TeacherHistoryQuestionActivity;
import com.talsarel.school.teacher.home.questionnaire.TeaQuestionnaireActivity;
import com.talsarel.school.teacher.home.resource.TeacherResourceActivity;
import com.talsarel.school.teacher.home.test.HomeTeaTextActivity;
import com.talsarel.school.teacher.home.test.activity.TeacherHistoryTestActivity;
import com.talsarel.school.teacher.address.GetAddressAndPortRequest;
import com.talsarel.school.teacher.homepage2.HomepageAdapter;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class TeacherHomeFragment extends Fragment implements View.OnClickListener {

    /** 加课 */
    private TextView tvOpenClass;
    /** 点名 */
    private TextView tvCallTheRoll;
    /** 选人 */
    private TextView tvSelectPeople;
    /** 抢答 */
    private TextView tvAnswerFirst;
    /** 更多 */
    private TextView tvMore;
    /** 平台 */
    private RelativeLayout rlPlatform;
    /** 在线 */
    private TextView tvOnline;
    /** 登录地址 */
    private TextView tvLoginAddress;
    /** 功能网格 */
    private GridView gridView;
    /** 上下文 */
    private Context context;
    /** 主页适配器 */
    private HomepageAdapter    functionAdapter                     = null;
    /**
     * Grid labels, shown in this order by the adapter. onItemClick dispatches on the label text at
     * the tapped position, not on the index, so a renamed entry needs its matching branch renamed
     * too.
     */
    private String[]           menuItems                           = new String[] { "提问", "测验", "课件", "网络直播", "问卷调查", "考勤统计", "提问统计", "测验统计", "小组屏管控", "扫码开锁" };

    /**
     * Latest class snapshot from checkClassStatus, replaced on every response. Handler cases 1 and
     * 5 read it, so they depend on a checkClassStatus response having arrived first.
     */
    private SocketInfo classInfo;

    /**
     * Assigned in onAttach from the same application context that onCreateView later stores in
     * app.
     */
    private SchoolApplication appInstance;


    /**
     * Host activity, used to show the popup menu, switch tabs and start the connection after a
     * scan.
     */
    private MainTeacherActivity activity;

    /**
     * Application object read for the current class ids, the user and the socket. It is set in
     * onCreateView, so the request methods depend on the view having been created.
     */
    private SchoolApplication app;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if this fragment is attached to any activity other
        // than MainTeacherActivity.
        this.activity = (MainTeacherActivity) activity;
        this.context = activity;
        appInstance = (SchoolApplication) activity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // context was set in onAttach, which the fragment lifecycle runs before onCreateView.
        app = (SchoolApplication) context.getApplicationContext();

        // Inflated without a parent; the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_homepage, null);

        initViews(v);
        
        
        // Listeners are bound after initViews because they need the views it looks up.
        bindListeners();
        // Runs once per view creation, so the online count refreshes only when the view is
        // rebuilt.
        loadOnlineCount();
        return v;
    }

    private void initViews(View v) {

        tvSelectPeople = (TextView) v.findViewById(R.id.tv_select_people);
        tvAnswerFirst = (TextView) v.findViewById(R.id.tv_answer_first);
        tvMore = (TextView) v.findViewById(R.id.tv_more);
        tvOpenClass = (TextView) v.findViewById(R.id.tv_open_class);
        tvCallTheRoll = (TextView) v.findViewById(R.id.tv_calltheroll);
        gridView = (GridView) v.findViewById(R.id.gridView);

        rlPlatform = (RelativeLayout) v.findViewById(R.id.rl_platform);
        tvOnline = (TextView) v.findViewById(R.id.tv_online);
        tvLoginAddress = (TextView) v.findViewById(R.id.tv_login_address);

        functionAdapter = new HomepageAdapter(context, menuItems);
        gridView.setAdapter(functionAdapter);

        tvLoginAddress.setText("登录地址:" + SchoolApplication.VE_URL.substring(0, SchoolApplication.VE_URL.length() - 1));

    }

    private void bindListeners() {
        tvOpenClass.setOnClickListener(this);
        tvCallTheRoll.setOnClickListener(this);
        tvAnswerFirst.setOnClickListener(this);
        tvSelectPeople.setOnClickListener(this);
        rlPlatform.setOnClickListener(this);
        tvMore.setOnClickListener(this);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Branches compare label strings. A label with no matching branch does nothing
                // when tapped.
                if (menuItems[arg2].equals("弹幕")) {

                } else if (menuItems[arg2].equals("提问")) {
                    // Question, test and courseware go through checkClassStatus so the server can
                    // confirm the user is teaching before the screen opens.
                    checkClassStatus("提问");

                } else if (menuItems[arg2].equals("测验")) {
                    checkClassStatus("测验");

                } else if (menuItems[arg2].equals("分组")) {
                } else if (menuItems[arg2].equals("课件")) {
                    // The label "课件" maps to the operation "资源", which checkClassStatus turns into
                    // message 2, the resource screen.
                    checkClassStatus("资源");

                } else if (menuItems[arg2].equals("网络直播")) {
                    Intent intent = new Intent(context, LiveActivity.class);
                    startActivity(intent);
                } else if (menuItems[arg2].equals("问卷调查")) {
                    Intent intent = new Intent(context, TeaQuestionnaireActivity.class);
                    startActivity(intent);
                } else if (menuItems[arg2].equals("考勤统计")) {
                    Intent intent = new Intent(context, SchoolCourseActivity.class);
                    startActivity(intent);
                } else if (menuItems[arg2].equals("提问统计")) {
                    Intent intent = new Intent(context, TeacherHistoryQuestionActivity.class);
                    startActivity(intent);
                } else if (menuItems[arg2].equals("测验统计")) {
                    Intent intent = new Intent(context, TeacherHistoryTestActivity.class);
                    startActivity(intent);
                } else if (menuItems[arg2].equals("小组屏管控")) {
                    Intent intent = new Intent(context, TeacherControlActivity.class);
                    // The target screen reads the "message" extra.
                    intent.putExtra("message", "研讨");
                    startActivity(intent);
                } else if (menuItems[arg2].equals("扫码开锁")) {
                    Intent intent = new Intent(context, CaptureActivity.class);
                    intent.putExtra("flag", "deblocking");
                    // Request code 0 is matched in onActivityResult, which handles the scanned
                    // text.
                    startActivityForResult(intent, 0);
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.tv_open_class:
            Intent intent = new Intent(context, TeacherCreateCourseActivity.class);
            // Request code 3. On RESULT_OK, onActivityResult switches the host to another tab.
            startActivityForResult(intent, 3);

            break;
        case R.id.tv_calltheroll:
            checkClassStatus("点名");
            break;
        case R.id.tv_select_people:
            // Type 1 makes loadStudents post message 8, which opens the select-people screen.
            // app.curGID is only set by checkClassStatus, so before one has run it holds the
            // application's initial value.
            loadStudents(app.curGID, 1);

            break;
        case R.id.tv_answer_first:
            // Type 2 leads to message 9, the answer-first screen.
            loadStudents(app.curGID, 2);

            break;
        case R.id.rl_platform:
            Intent intent2 = new Intent(context, QxktActivity.class);
            startActivity(intent2);
            break;
        case R.id.tv_more:
            // The popup is anchored to the "more" button.
            activity.showPopupWindow(tvMore);
            break;
        }
    }

    /**
     * 加入课堂
     * 
     * @param studentId 学生ID
     * @param courseId 课程ID
     */
    private void joinCourse(String studentId, String courseId) {

        // Sends the student and course ids scanned from a numeric QR code.
        InsertOpenCourseRequest request = new InsertOpenCourseRequest(studentId, courseId);

        IResponseListener responseListener = new IResponseListener() {
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlThread) {
                StatusInfoResponse statusInfoResponse = (StatusInfoResponse) response;
                if (statusInfoResponse != null) {
                    // Only status "0" produces a toast. Any other status is ignored silently.
                    if (statusInfoResponse.status.equals("0")) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(0, "课程加入成功"));
                    }
                }
            }
        };

        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlThread) {
                // Both error branches show the same "already joined" toast.
                if (errorResponse != null) {
                    if (errorResponse.getErrorType() == 100005) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(0, "已加入此课程"));
                    } else {
                        uiHandler.sendMessage(uiHandler.obtainMessage(0, "已加入此课程"));
                    }
                }
            }
        };
        // Asynchronous call; both listeners run off the main thread and reach the UI only through
        // uiHandler.
        ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
    }

    /**
     * 加载在线人数
     */
    private void loadOnlineCount() {
        // The count arrives as the response's result string and is shown by handler case 7.
        LoginTipRequest request = new LoginTipRequest("1");

        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlThread) {
                StatusInfoResponse statusInfoResponse = (StatusInfoResponse) response;
                if (statusInfoResponse != null) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(7, statusInfoResponse.result));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, responseListener);
    }

    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * fragment, normally the main thread. Codes: 0 toast, 1 roll call, 2 resources, 3 question, 4
     * test, 5 attendance, 6 unlock, 7 online count, 8 select people, 9 answer first.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                // Every code-0 sender in this class passes a String as obj.
                ToastUtils.showCustomTextToast(context, msg.obj.toString());

                break;
            case 1:
                SocketPacket socketPacket = new SocketPacket();
                // Command text with FLAG 9 and CMD 1, carrying the class schedule id and the user
                // id. The trailing letters and newline are part of the text as sent and must stay
                // exactly as written.
                String msgText = "{'FLAG':'9','GID':'" + classInfo.getCourseSchedId() + "','SUBJECT':'" + app.getCurrentUserId()
                        + "','CMD':'1'}abcdefghijklmnopqrstuvwxyz\n";
                socketPacket.pack(msgText);

                app.socketUser.send(socketPacket);
                Toast.makeText(context, "点名信息已经发送给学生", Toast.LENGTH_LONG).show();

                // After the roll call is sent, type 0 loads the students and then posts message 5,
                // which opens attendance.
                loadStudents(app.curGID, 0);
                break;

            case 2:
                Intent intentFragment2 = new Intent(context, TeacherResourceActivity.class);
                startActivity(intentFragment2);

                break;
            case 3:
                Intent intentFragment3 = new Intent(context, HomeTeaQuestionActivity.class);
                startActivity(intentFragment3);
                break;
            case 4:
                Intent intentFragment4 = new Intent(context, HomeTeaTextActivity.class);
                startActivity(intentFragment4);
                break;

            case 5:
                Intent intent = new Intent(context, TeaAttendanceActivity.class);
                intent.putExtra("socket_attendance", "socket_attendance");
                intent.putExtra("students", students);
                intent.putExtra("course_id", app.curCourseId);
                // obj is the courseScheId that loadStudents was called with, here app.curGID.
                intent.putExtra("courseSched_id", msg.obj.toString());
                intent.putExtra("course_address", classInfo.getClassRoomName());
                // For a begin time shaped "YYYY-MM-DD hh:mm:ss", characters 5–10 give "MM-DD" and
                // 11–16 give "hh:mm". A shorter string throws StringIndexOutOfBoundsException.
                intent.putExtra("teach_time", classInfo.getClassBeginTime().substring(5, 10));
                intent.putExtra("course_name", classInfo.getCourseName());
                intent.putExtra("course_time", classInfo.getClassBeginTime().substring(11, 16) + "-" + classInfo.getClassEndTime().substring(11, 16));
                intent.putExtra("tag", "1");
                startActivity(intent);
                break;
            case 6:

                // obj is null when the address response had no data; then no unlock request is
                // sent.
                if (msg.obj != null) {
                    ServerConfig2 serverConfig = (ServerConfig2) msg.obj;

                    // scanResult was stored by onActivityResult before loadLoginAddress ran.
                    // loginType is always "3".
                    sendUnlockRequest(serverConfig.getAddress(), serverConfig.getPort(), scanResult, loginType);
                }
                break;
            case 7:
                if (msg.obj != null) {
                    String result = (String) msg.obj;
                    // result is the raw count string, e.g. "12" is shown as "12人在线".
                    tvOnline.setText(result + "人在线");
                }

                break;

            case 8:
                Intent intent2 = new Intent(context, TeaSelectPeopleActivit.class);
                intent2.putExtra("students", students);
                startActivity(intent2);
                break;

            case 9:
                Intent intent3 = new Intent(context, TeaAnswerFirstActivity.class);
                // Only the list size is passed, as an int extra, while case 8 passes the whole
                // list.
                intent3.putExtra("students", students.size());
                startActivity(intent3);
                break;
            }
        }
    };

    /**
     * 检测当前课堂
     * 
     * @param oper 操作 需要操作的码  点名  资源  提问  测验
     */
    private void checkClassStatus(final String oper) {

        // Asks the server for the current user's class and applies oper only once the response
        // arrives.
        SocketInfoRequest socketInfoRequest = new SocketInfoRequest(app.getCurrentUserId());
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlThread) {

                // Cleared before the cast so that a response without data leaves classInfo null
                // rather than stale. The early return then ends the operation without any toast.
                classInfo = null;
                classInfo = (SocketInfo) ((ObjectResponse) response).data;
                if (classInfo == null) return;
                // Cached on the application so that loadStudents and other screens use the same
                // class.
                app.curGID = classInfo.getCourseSchedId();
                app.curCourseId = classInfo.getCourseId();
                app.classRoomGateWay = classInfo.getClassRoomGateWay();
                app.host = classInfo.getHost();

                // A schedule id of "0" means no class is in progress, as the roll-call toast below
                // states.
                if (!app.curGID.equals("0")) {
                    // A null, empty or "2" level counts as teaching; any other value is reported
                    // as attending as a student. While teaching, a FLAG 0 CMD 2 packet is sent on
                    // every check, whatever oper is.
                    if (classInfo.getUserLevelNow() == null || classInfo.getUserLevelNow().equals("2") || classInfo.getUserLevelNow().equals("")) {
                        SocketPacket socketPacket = new SocketPacket();
                        String msgText = "{'FLAG':'0','GID':'" + classInfo.getCourseSchedId() + "','SUBJECT':'" + app.getCurrentUserId() + "','CMD':'2'}abcdefghijklmnopqrstuvwxyz\n";
                        socketPacket.pack(msgText);

                        app.socketUser.send(socketPacket);
                    }
                }

                // Only roll call also requires a class in progress. Resources, question and test
                // check the user level alone.
                if (oper.equals("点名")) {
                    if (app.curGID.equals("0")) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(0, "您目前不在上课时间，不能发起点名"));
                    } else {
                        if (classInfo.getUserLevelNow() == null || classInfo.getUserLevelNow().equals("2") || classInfo.getUserLevelNow().equals("")) {
                            // Message 1 sends the roll-call packet and then loads the students.
                            uiHandler.sendEmptyMessage(1);
                        } else {
                            uiHandler.sendMessage(uiHandler.obtainMessage(0, "您当前正在以学生的身份上" + classInfo.getTeacherName() + "老师的" + classInfo.getCourseName() + "课，课程结束后即可发起点名"));

                        }
                    }
                } else if (oper.equals("资源")) {
                    // Same teaching check as roll call, but a schedule id of "0" still opens the
                    // resource screen.
                    if (classInfo.getUserLevelNow() == null || classInfo.getUserLevelNow().equals("2") || classInfo.getUserLevelNow().equals("")) {
                        uiHandler.sendEmptyMessage(2);
                    } else {
                        uiHandler.sendMessage(uiHandler.obtainMessage(0, "您当前正在以学生的身份上" + classInfo.getTeacherName() + "老师的" + classInfo.getCourseName() + "课，课程结束后即可展示资源"));

                    }

                } else if (oper.equals("提问")) {
                    if (classInfo.getUserLevelNow() == null || classInfo.getUserLevelNow().equals("2") || classInfo.getUserLevelNow().equals("")) {
                        uiHandler.sendEmptyMessage(3);
                    } else {
                        uiHandler.sendMessage(uiHandler.obtainMessage(0, "您当前正在以学生的身份上" + classInfo.getTeacherName() + "老师的" + classInfo.getCourseName() + "课，课程结束后即可发提问"));

                    }
                } else if (oper.equals("测验")) {
                    if (classInfo.getUserLevelNow() == null || classInfo.getUserLevelNow().equals("2") || classInfo.getUserLevelNow().equals("")) {
                        uiHandler.sendEmptyMessage(4);
                    } else {
                        uiHandler.sendMessage(uiHandler.obtainMessage(0, "您当前正在以学生的身份上" + classInfo.getTeacherName() + "老师的" + classInfo.getCourseName() + "课，课程结束后即可发测验"));

                    }
                }

            }
        };

        ClientSession.getInstance().asynGetResponse(socketInfoRequest, responseListener);
    }

    /**
     * Last scanned text, stored here so handler case 6 can reuse it after the address request
     * returns.
     */
    private String scanResult = "";
    private String loginType = "3";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 3) {
                activity.mFragmentTabAdapter.showThirdTab(2);
            }

            if (requestCode == 0) {

                // The scan screen returns its result as a parcelable under "scanResult";
                // getShowResult gives the decoded text.
                HmsScan obj = data.getParcelableExtra("scanResult");
                scanResult = obj.getShowResult();

                // Checks run in order. A classroom connect link is handled by the host activity,
                // an all-digit text is taken as a course id to join, and anything else starts the
                // unlock path.
                if (scanResult.contains("iclassroom/tcp_scoket_new.shtml?method=sendTcp&QRcodeIP")) {

                    activity.connectmethod();
                } else if (isNumeric(scanResult)) {

                    joinCourse(app.sUser.getUserUUID(), scanResult);

                } else {
                    loadLoginAddress();
                }
            }
        }

    }

    private boolean isNumeric(String str) {
        // Walks from the last character back to the first. "123" returns true; "12a" returns false
        // at 'a'. An empty string skips the loop and returns true.
        for (int i = str.length(); --i >= 0;) {
            // Character.isDigit also accepts non-ASCII Unicode digits.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private void sendUnlockRequest(String ip, String port, String uuid, String type) {
        // Sends the scanned text as the uuid to the address and port from the server config.
        ControlCommandRequest request = new ControlCommandRequest(ip, port, uuid, type);

        IResponseListener responseListener = new IResponseListener() {
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlThread) {
                StatusInfoResponse statusInfoResponse = (StatusInfoResponse) response;
                if (statusInfoResponse != null) {
                    // The constant comes first, so a null status gives the failure toast rather
                    // than throwing.
                    if ("0".equals(statusInfoResponse.status)) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(0, "解锁成功"));
                    } else {
                        uiHandler.sendMessage(uiHandler.obtainMessage(0, "解锁失败"));
                    }
                }
            }
        };

        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlThread) {
                if (errorResponse != null) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(0, "解锁失败"));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);

    }

    private void loadLoginAddress() {
        // Fetches the address and port that sendUnlockRequest needs, passing them to handler case
        // 6.
        GetAddressAndPortRequest request = new GetAddressAndPortRequest();

        IResponseListener responseListener = new IResponseListener() {
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlThread) {
                ObjectResponse resp = (ObjectResponse) response;
                if (resp != null) {
                    ServerConfig2 serverConfig = (ServerConfig2) resp.data;
                    // A null data field is still posted; case 6 then skips the unlock.
                    uiHandler.sendMessage(uiHandler.obtainMessage(6, serverConfig));
                }
            }
        };

        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlThread) {
                if (errorResponse != null) {

                    uiHandler.sendMessage(uiHandler.obtainMessage(0, "当前网络状态不佳"));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
    }

    /**
     * Shared by every loadStudents call and read by handler cases 5 and 8. Each response replaces
     * the contents, so the latest response decides what those screens receive.
     */
    private ArrayList<Student> students = new ArrayList<Student>();

    private void loadStudents(final String courseScheId, final int type) {
        // Filters by the user id, app.curCourseId and the given schedule id. Both app fields are
        // set by checkClassStatus.
        CourseStudentRequest request = new CourseStudentRequest(app.sUser.getId(), app.curCourseId, courseScheId);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlThread) {
                PagedListResponse pagedListResponse = (PagedListResponse) response;
                // Cleared before items is checked, so an empty response leaves the list empty
                // rather than keeping earlier students.
                students.clear();
                List items = pagedListResponse.items;
                if (items != null && items.size() > 0) {
                    for (Object object : pagedListResponse.items) {
                        students.add((Student) object);
                    }
                    // Type picks the follow-up: 0 → message 5 (attendance), 1 → message 8 (select
                    // people), 2 → message 9 (answer first). Any other type fills the list without
                    // posting anything.
                    if (type == 0) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(5, courseScheId));
                    } else if (type == 1) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(8, courseScheId));

                    } else if (type == 2) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(9, courseScheId));

                    }

                } else {
                    // A null or empty item list gets the same "no students" toast as a request
                    // error.
                    uiHandler.sendMessage(uiHandler.obtainMessage(0, "暂无学生信息"));
                }
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlThread) {
                if (errorResponse != null) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(0, "暂无学生信息"));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
    }

}
