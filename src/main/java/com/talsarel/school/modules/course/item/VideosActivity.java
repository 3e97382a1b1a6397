/*
 * Lists the lessons of one course and, when opened in video mode, offers a live button that leads
 * through a chain of asynchronous requests to a player screen. Each network callback posts a
 * numbered message to the handler, and the handler does the UI work and starts the next request.
 * The live chain runs socket info, then message 4 shows the button, then a click calls
 * checkLiveDevice, which either opens the live classroom (message 5) or asks for the classroom's
 * video type (message 6 and then 3). That type fetches the live URLs, which open one of two
 * players (message 14 or 15). The steps share classRoomUuid, socketInfo and zfLiveUrls, so later
 * steps rely on earlier ones having set them.
 */
package com.talsarel.school.modules.course.item;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.talsarel.school.R;
import com.talsarel.school.entitys.LessonCourse;
import com.talsarel.school.entitys.LiveUrl;
import com.talsarel.school.entitys.SocketInfo;
import com.talsarel.school.entitys.ZFLiveUrl;
import com.talsarel.school.net.response.FieldResponse;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.request.TimeTableRequest;
import com.talsarel.school.net.socket.SocketInfoRequest;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.classroom.live.LiveClassActivity;
import com.talsarel.school.modules.course.adapter.LessonCourseAdapter;
import com.talsarel.school.modules.course.request.LessonCourseRequest;
import com.talsarel.school.modules.live.PlayZFActivity;
import com.talsarel.school.modules.live.Play_ZB_IJK_Activity;
import com.talsarel.school.modules.live.request.VideoTypeRequest;
import com.talsarel.school.modules.live.request.LiveUrlRequest;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * 视频界面
 */
public class VideosActivity extends BaseActivity {

    /**
     * Comes from the "course_id" extra and is used in several places: the lesson request, matching
     * against socket info, the adapter and the player extras.
     */
    private String        courseId;
    private String        sectionId;
    private TitleNavBarView titleNavBar;

    /**
     * The adapter is built on this same list object, so loadLessons refills it in place rather
     * than replacing it, and message 1 only needs to notify the adapter.
     */
    private List<LessonCourse>   lessons      = new ArrayList<LessonCourse>();
    private PullToRefreshListView listView;

    private LessonCourseAdapter adapter;
    private String              refreshMode = "down";
    private int                 pageIndex   = 0;
    private View                lineView;
    private String              tag;
    /**
     * Starts empty and is set only by a matching socket info response; message 4 shows the live
     * button only when it is non-empty.
     */
    private String              classRoomUuid = "";
    private String              classEndTime;
    private String              classBeginTime;
    /**
     * Assigned by loadSocketInfo before message 4 is sent, so the live button, message 5 and
     * message 15 can only read it after that response has arrived.
     */
    private SocketInfo          socketInfo;
    /**
     * Filled by loadLiveUrls for video type "2" and read by message 14, which copies it into the
     * player bundle.
     */
    private List<ZFLiveUrl>     zfLiveUrls    = new ArrayList<ZFLiveUrl>();

    /**
     * Asks the server for the classroom's video type and posts the value as message 3, which hands
     * it to loadLiveUrls. A failure shows the same no-device toast as checkLiveDevice.
     */
    private void requestClassroomIp(String classUuid) {
        final VideoTypeRequest request = new VideoTypeRequest(classUuid);

        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response,
                                   BaseHttpRequest request, ControlRunnable controlRunnable) {

                FieldResponse fieldResponse = (FieldResponse)response;
                if(fieldResponse != null){
                    String videoType = fieldResponse.value;
                    // The value may be null; message 3 passes it on unchanged, and loadLiveUrls
                    // then takes its non-"2" branch.
                    handler.sendMessage(handler.obtainMessage(3,videoType));
                }
            }
        };

        // 创建错误监听（匿名内部类）
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request,
                                ControlRunnable controlRunnable) {
                if (errorResponse != null) {
                    handler.sendMessage(handler.obtainMessage(2, "该教室暂无直播设备"));
                }
            }
        };
        // 发送请求
        ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
    }

    /**
     * The videoType argument decides how the response is read. "2" expects a paged list of
     * ZFLiveUrl plus a server IP and posts message 14. Any other value expects a single LiveUrl
     * and posts message 15. It is final so the listener can capture it.
     */
    private void loadLiveUrls(String uuid, final String videoType) {

        final LiveUrlRequest request = new LiveUrlRequest(uuid,videoType);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response,
                                   BaseHttpRequest request, ControlRunnable controlRunnable) {

                if("2".equals(videoType)){
                    PagedListResponse listResponse = (PagedListResponse)response;
                    // The list is cleared before the null check, so a repeated press never appends
                    // to earlier results, even when the new response is empty.
                    zfLiveUrls.clear();
                    if(listResponse != null){
                        String zfip = listResponse.serverIp;
                        List<?> list = (List<?>) listResponse.items;
                        if(list != null){
                            for (Object object : list) {
                                zfLiveUrls.add((ZFLiveUrl) object);
                            }
                            // Posted whenever the item list is non-null, even if it is empty; a
                            // null server IP makes message 14 do nothing.
                            handler.sendMessage(handler.obtainMessage(14,zfip));
                        }
                    }
                }else{
                    ObjectResponse objectResponse = (ObjectResponse)response;
                    if (objectResponse != null) {
                        LiveUrl liveUrl = (LiveUrl)objectResponse.data;

                        handler.sendMessage(handler.obtainMessage(15,liveUrl));
                    }
                }

            }
        };

        // 创建错误监听（匿名内部类）
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request,
                                ControlRunnable controlRunnable) {
                if (errorResponse != null) {
                    handler.sendMessage(handler.obtainMessage(2, "未获取到直播地址"));
                }
            }
        };
        // 发送请求
        ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
    }

    /**
     * 连接远程服务器，获取课程表信息
     */
    private void loadSocketInfo() {
        // No error listener is given, so a failed request leaves the live button hidden.
        SocketInfoRequest request = new SocketInfoRequest(userSession.getCurrentUserId());
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response,
                                   BaseHttpRequest request, ControlRunnable controlRunnable) {
                ObjectResponse objectResponse = (ObjectResponse) response;
                if (objectResponse == null || objectResponse.data == null) {
                    return;
                }
                socketInfo = (SocketInfo) objectResponse.data;

                // Live is offered only when the schedule id is not "0" and the reported course
                // equals this page's course. The three stored values are later read by the live
                // button and the player extras.
                if (!socketInfo.getCourseSchedId().equals("0") && socketInfo.getCourseId().equals(courseId)) {
                    classRoomUuid = socketInfo.getClassRoomUuid();
                    classEndTime = socketInfo.getClassEndTime();
                    classBeginTime = socketInfo.getClassBeginTime();
                    handler.sendEmptyMessage(4);
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, responseListener);
    }

    //初始化标题栏
    private void initTitleBar() {
        titleNavBar = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        // Only the tag "kejian" gives the courseware title; any other tag, including "video",
        // shows the Video title.
        if ("kejian".equals(tag)) {
            titleNavBar.setMessage(getResString(R.string.LightCourseware));
        } else {
            titleNavBar.setMessage(getResString(R.string.Video));
        }
        titleNavBar.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * Each response replaces the whole list. A non-empty result posts message 1; an empty or null
     * item list shows the NoData toast; a null response changes nothing.
     */
    private void loadLessons(String usreId, String courseId) {
        // 创建请求
        final LessonCourseRequest request = new LessonCourseRequest(usreId, courseId, sectionId);

        // 创建响应监听（匿名内部类）
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response,
                                   BaseHttpRequest request, ControlRunnable controlRunnable) {

                PagedListResponse listResponse = (PagedListResponse) response;
                if (listResponse != null) {

                    // The list is cleared before the emptiness check, so an empty result empties
                    // the list, but message 1 is not posted.
                    lessons.clear();

                    List<?> list = (List<?>) listResponse.items;
                    if (list != null && list.size() > 0) {
                        for (Object listing : listResponse.items) {
                            lessons.add((LessonCourse) listing);
                        }
                        handler.sendEmptyMessage(1);
                    } else {
                        // 资源以载入完，给用户一个提示
                        handler.sendMessage(handler.obtainMessage(2, getResources().getString(R.string.NoData)));
                    }
                }
            }
        };

        // 创建错误监听（匿名内部类）
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request,
                                ControlRunnable controlRunnable) {
                if (errorResponse != null) {
                    handler.sendMessage(handler.obtainMessage(2, getResources().getString(R.string.NoData)));
                }
            }
        };
        // 发送请求
        ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
    }

    /**
     * 在连接上远程服务器，请求服务器告诉当前是否有直播
     */
    private void checkLiveDevice(String courseSchedUUId) {
        // Maps the schedule's status to the next step. Status "0" with live type "2" posts message
        // 5, the live classroom. Otherwise haveDevice "0" gives the no-device toast and any other
        // value posts message 6. For example, status "1" with haveDevice "1" goes to 6, then
        // requestClassroomIp, then 3.
        final TimeTableRequest request = new TimeTableRequest(courseSchedUUId);

        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse dataObject,
                                   BaseHttpRequest request, ControlRunnable controlRunnable) {
                StatusInfoResponse statusInfoResponse = (StatusInfoResponse) dataObject;
                if (statusInfoResponse != null) {
                    String modelStatus = statusInfoResponse.status;
                    String haveDevice = statusInfoResponse.haveDevice;
                    if ("0".equals(modelStatus)) {

                        // liveType is examined only when the status is "0"; every other status is
                        // decided by haveDevice alone.
                        if(statusInfoResponse.liveType.equals("2")){//是直录播
                            handler.sendEmptyMessage(5);
                        }else{
                            if (haveDevice.equals("0")) {//没有直播设备
                                handler.sendMessage(handler.obtainMessage(2, "该教室暂无直播设备"));
                            } else {//有直播设备
                                handler.sendEmptyMessage(6);
                            }
                        }

                    } else {
                        if (haveDevice.equals("0")) {
                            handler.sendMessage(handler.obtainMessage(2, "该教室暂无直播设备"));
                        } else {
                            handler.sendEmptyMessage(6);
                        }
                    }
                }
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest baseHttpRequest, ControlRunnable controlRunnable) {
                if(errorResponse != null){
                    // A failed check still opens the live classroom, the same as live type "2".
                    handler.sendEmptyMessage(5);
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, responseListener,errorListener);
    }

    /**
     * Created during activity construction, so it is bound to the main thread's looper; network
     * callbacks post here instead of touching views themselves. The message codes are 1 lessons, 2
     * toast, 3 video type, 4 show the live button, 5 live classroom, 6 classroom address, 14
     * recorded player, 15 live player.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1: // 课程列表
                    // The adapter is created on the first result and only notified after that,
                    // because it holds the same lessons list.
                    if (adapter == null) {
                        adapter = new LessonCourseAdapter(context, lessons, courseId, tag);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // Every sender of message 2 puts a string in obj.
                    ToastUtils.showCustomTextToast(context, msg.obj.toString());
                    break;
                case 3: // 请求直播地址
                    String videoType = (String) msg.obj;
                    loadLiveUrls(classRoomUuid,videoType);
                    break;
                case 4:// 有直播
                    // 0 is View.VISIBLE. The button stays hidden when no classroom uuid came from
                    // socket info.
                    if (!classRoomUuid.equals("")) {
                        titleNavBar.setOkButtonVisibility(0);
                        titleNavBar.setOkButton("直播", -1, new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // Each click starts the whole chain again from the device check,
                                // so URLs are always fetched fresh.
                                checkLiveDevice(socketInfo.getCourseSchedUUId());
                            }
                        });
                    }
                    break;
                case 5: // 进入直播课堂
                    Intent intent = new Intent(context, LiveClassActivity.class);
                    // The live classroom receives only the schedule uuid, under the key
                    // "time_table_id".
                    intent.putExtra("time_table_id",socketInfo.getCourseSchedUUId());
                    startActivity(intent);

                    break;
                case 6: // 获取地址
                    requestClassroomIp(classRoomUuid);
                    break;
                // The server IP goes under "zfip" and each URL goes under its list index as a
                // string. For three URLs the keys are "0", "1" and "2", so the receiver reads them
                // by counting up from "0".
                case 14://播放直录播录像
                    String zfip = (String) msg.obj;
                    if (zfip != null) {
                        Intent zfIntent = new Intent(context,PlayZFActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("zfip", zfip);
                        int size = zfLiveUrls.size();
                        for(int i = 0;i<size;i++){
                            ZFLiveUrl zfLiveUrl = zfLiveUrls.get(i);
                            String en_size = i + "";
                            bundle.putSerializable(en_size, zfLiveUrl);
                        }
                        zfIntent.putExtras(bundle);
                        ((Activity)context).startActivityForResult(zfIntent, 0);
                    }
                    break;
                case 15://跳转播放界面
                    LiveUrl liveUrl = (LiveUrl) msg.obj;
                    if(liveUrl != null){
                        Intent playZBIntent = new Intent(context, Play_ZB_IJK_Activity.class);
                        playZBIntent.putExtra("liveUrl", liveUrl);
                        playZBIntent.putExtra("classBeginTime",classBeginTime);
                        playZBIntent.putExtra("courseId",courseId);
                        playZBIntent.putExtra("classEndTime",classEndTime);
                        // The schedule id sent to the player comes from socketInfo, which message
                        // 4 required to be set.
                        playZBIntent.putExtra("courseSched_id",socketInfo.getCourseSchedId());

                        // When both the teacher URL and the courseware URL are empty, the user is
                        // warned but the player still opens.
                        if (TextUtils.isEmpty(liveUrl.getTeacher_url()) && TextUtils.isEmpty(liveUrl.getCourseware_url())) {
                            ToastUtils.showCustomTextToast(context, context.getResources()
                                    .getString(R.string.NoCoursewareAndTeacherVideoUrl));
                        }
                        ((Activity)context).startActivityForResult(playZBIntent, 0);
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Pull-to-refresh is disabled, so the list loads only once, from onCreate; the divider line is
     * hidden.
     */
    private void initView() {
        lineView = findViewById(R.id.line_view);
        lineView.setVisibility(View.GONE);
        listView = (PullToRefreshListView) findViewById(R.id.attendances_lv);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitleBar and initView look up their views.
        setContentView(R.layout.activity_videos);
        Intent intent = getIntent();
        tag = intent.getStringExtra("istag");
        courseId = intent.getStringExtra("course_id");
        sectionId = intent.getStringExtra("sectionId");
        // The "istag" extra must be present, because equals is called on it; only the "video" tag
        // loads socket info and can show the live button.
        if (tag.equals("video")) { //获取课程表信息
            loadSocketInfo();
        }
        initTitleBar();
        initView();
        // Runs after initView so that listView exists by the time message 1 sets its adapter.
        loadLessons(userSession.getCurrentUserId(), courseId);
    }

}
