/*
 * Shows a course list screen with two modes, school courses and remote courses, and three tabs:
 * all, sign-up history and collected. Each list is requested through ClientSession.asynGetResponse
 * with a success listener and an error listener. The success listener copies the response items
 * into one of six member lists and posts a message to uiHandler, which binds or refreshes the
 * matching adapter on the pull-to-refresh list and dismisses the loading dialog. Clicks, pull-down
 * refreshes and update broadcasts share the fields courseMode, currentTab, requestFlag, subjectId
 * and needNewAdapter, and needNewAdapter decides whether a load replaces the adapter or only
 * notifies it. School mode must load subjects first, because building the subject tabs is what
 * triggers the first school course load. A one-second timer advances countdown times on school
 * course items, and a broadcast receiver reloads the current list when an update action arrives.
 */
package com.talsarel.school.modules.find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.Course;
import com.talsarel.school.entitys.NetCourse;
import com.talsarel.school.entitys.Subject;
import com.talsarel.school.photo.LoadingDialog;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.click.OnSingleItemClickListener;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.find.adapter.CourseRegisterAdapter;
import com.talsarel.school.modules.find.adapter.NetCourseAdapter;
import com.talsarel.school.modules.find.netcourse.CourseDetailRequest;
import com.talsarel.school.modules.find.netcourse.GetAllCollectCourseRequest;
import com.talsarel.school.modules.find.netcourse.CourseCollectRequest;
import com.talsarel.school.modules.find.netcourse.GetAllNetCourseListRequest;
import com.talsarel.school.modules.find.netcourse.GetMyNetCourseListByIdRequest;
import com.talsarel.school.modules.find.netcourse.SubjectDetailRequest;
import com.talsarel.school.net.response.PagedListResponse;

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

/**
 * 选课或报名的界面
 */
@SuppressLint("NewApi")
public class SelectCourseActivity extends BaseActivity implements View.OnClickListener {
    // 返回按钮
    private TextView cancelView;
    // 校内课程标题文字
    private TextView schoolCourseTab;
    // 远程课程标题文字
    private TextView netCourseTab;

    // 全部课程 报名历史 收藏 标题
    private TextView allCourseTab;// 全部课程
    private TextView historySignTab;// 报名历史
    private TextView collectTab;// 收藏

    // 全部课程列表
    private List<Course> schoolCourses = new ArrayList<Course>();

    private List<Course> signedCourses = new ArrayList<Course>(); //报名历史

    private List<Course> collectedCourses = new ArrayList<Course>();// 收藏
    // 全部远程课程列表
    private List<NetCourse> netCourses = new ArrayList<NetCourse>();
    // 远程课程报名历史
    private List<NetCourse> historyNetCourses = new ArrayList<NetCourse>();

    // 远程课程收藏
    private List<NetCourse> collectedNetCourses = new ArrayList<NetCourse>();

    /**
     * Holds the subject radio tabs. Mode switches and the history and collect tabs hide it, and it
     * is shown again when subjects arrive, when loading them yields NODBSUBJECT, or when a school
     * course list is bound.
     */
    private LinearLayout allCourseNameLayout;
    // 科目集合==tab上的内容
    private List<Subject> subjects = new ArrayList<Subject>();
    private HorizontalScrollView courseNamesScroll;
    // 科目选择
    private RadioGroup galleryGroup;
    // 课程列表
    private PullToRefreshListView selectListView;
    /**
     * Adapter for the three Course lists. uiHandler either replaces it with one bound to the list
     * just loaded or only notifies it, and onActivityResult notifies it when a school course
     * detail screen returns.
     */
    private CourseRegisterAdapter listAdapter;

    /**
     * Registered in onCreate with a permission requirement and unregistered in onDestroy.
     */
    private CourseUpdateReceiver updateReceiver;
    /**
     * Adapter for the three NetCourse lists. uiHandler rebuilds or notifies it, and
     * onActivityResult notifies it when a remote course detail screen returns.
     */
    private NetCourseAdapter netAdapter;

    /**
     * Subject filter sent with school course requests. It holds the subject's id when a subject
     * tab is checked, and an empty string when the "All" tab is checked or the tabs are rebuilt.
     */
    private String subjectId = "";
    /**
     * Together with isHistory and isCollect, marks the active bottom tab. Every place that sets
     * them sets exactly one of the three to true, so onClick issues no new request when the tab
     * already active is tapped again.
     */
    private boolean isAllCourse = true;
    private boolean isHistory = false;
    private boolean isCollect = false;

    /**
     * Label of the active tab, one of the three Chinese strings compared with equals in the
     * refresh listener, the item click listener, onActivityResult and the broadcast receiver. Any
     * difference in spelling would make all of these skip the tab.
     */
    private String currentTab = "全部课程";

    // 加载数据表示，科目文字，课程，远程课程，收藏，报名历史
    private final int LOADDATASUBJECTID = 1, LOADDATASCHOOLCOURSE = 2, LOADDATASIGNEDCOURSE = 3, LOADERROR = 4, UPDATE = 5, NODBSUBJECT = 6, LOADDATACOLLECTEDCOURSE = 7, LOADDATANETCOURSE = 8, LOADDATACOLLECTEDNETCOURSE = 9, LOADDATAEDNETCOURSE = 10;
    // 课程模式：默认学校课程
    private String courseMode = "school_c";
    /**
     * Created by whichever of onCreate, onClick or a subject tab needs it first, then reused.
     * Every result or error posted to uiHandler dismisses it, except UPDATE, NODBSUBJECT and
     * LOADDATASUBJECTID.
     */
    private LoadingDialog loadingDialog;// 加载提示框

    /**
     * Index, within the list of the tab shown at click time, of the item last opened.
     * onActivityResult writes the returned state back at this index.
     */
    private int clickedPosition = -1;
    // 定时任务
    Timer refreshTimer = null;
    // 用来判断是否新建适配器
    private boolean needNewAdapter = true;
    // 请求标识：course/collect/history
    private String requestFlag = "course";

    // 获取校内课程
    private void loadSchoolCourses(String username, String xkSubjectId,
                                   String selectCourseMode) {

        // The same request type also serves the collected tab in loadCollectedCourses. Here the
        // caller passes the subject filter and a mode string that every shown caller sets to "2".
        CourseCollectRequest getAllCollectCourseRequest = new CourseCollectRequest(
                username, xkSubjectId, selectCourseMode);
        IResponseListener netCourseDataApacheClientListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response,
                                   BaseHttpRequest request, ControlRunnable controlRunnable) {
                // The response is cast without a check. The listener expects a PagedListResponse
                // whose items are Course objects.
                PagedListResponse getAllCollectCourseResponse = (PagedListResponse) response;
                // Clearing first makes the list hold only the latest response. The handler then
                // either builds an adapter over this list or notifies the adapter already showing
                // it.
                schoolCourses.clear();
                List<Course> schoolCourseList = getAllCollectCourseResponse.items;
                if (schoolCourseList != null && schoolCourseList.size() > 0) {
                    for (Object tempCourse : getAllCollectCourseResponse.items) {
                        Course CL = (Course) tempCourse;
                        schoolCourses.add(CL);
                    }
                    // The message carries no payload; the handler reads schoolCourses directly.
                    uiHandler.sendEmptyMessage(LOADDATASCHOOLCOURSE);
                } else {
                    // An empty or null item list leaves schoolCourses empty and posts LOADERROR
                    // with the no-course text. The handler shows that text as a toast and then
                    // notifies the adapters.
                    uiHandler.sendMessage(uiHandler.obtainMessage(LOADERROR,
                            getResources().getString(R.string.NoCourse)));
                }
            }
        };
        IErrorListener netCourseDataErrorListener = new IErrorListener() {

            @Override
            public void onError(ErrorResponse response,
                                BaseHttpRequest request, ControlRunnable controlRunnable) {
                // A null error response posts no message.
                if (response != null) {
                    // Error type 100005 is handled like an empty result: the list is cleared and
                    // the no-course text is shown instead of the server's description.
                    if (response.getErrorType() == 100005) {
                        schoolCourses.clear();
                        uiHandler.sendMessage(uiHandler.obtainMessage(
                                LOADERROR,
                                getResources().getString(R.string.NoCourse)));
                    } else if ("您当前的网络好像有些问题".equals(response
                            .getErrorDesc().trim())) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(LOADERROR,
                                "当前报名人数过多,请稍后再试"));
                    } else {
                        uiHandler.sendMessage(uiHandler.obtainMessage(LOADERROR,
                                response.getErrorDesc()));
                    }
                }
            }
        };

        ClientSession.getInstance().asynGetResponse(
                getAllCollectCourseRequest, netCourseDataApacheClientListener,
                netCourseDataErrorListener, null);
    }

    // 获取所有远程课程
    private void loadNetCourses(String username) {
        // 远程课程结果返回处理
        GetAllNetCourseListRequest getMyNetCourseListByIdRequest = new GetAllNetCourseListRequest(
                username);
        // Follows the pattern of loadSchoolCourses, but fills netCourses and posts
        // LOADDATANETCOURSE. Errors here have no network-text substitution.
        IResponseListener netCourseDataApacheClientListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response,
                                   BaseHttpRequest request, ControlRunnable controlRunnable) {
                PagedListResponse myNetCourseListByIdResponse = (PagedListResponse) response;
                netCourses.clear();
                List<NetCourse> netCourseList = myNetCourseListByIdResponse.items;
                if (netCourseList != null && netCourseList.size() > 0) {
                    for (Object cls : myNetCourseListByIdResponse.items) {
                        NetCourse CL = (NetCourse) cls;
                        netCourses.add(CL);
                    }
                    uiHandler.sendEmptyMessage(LOADDATANETCOURSE);
                } else {
                    // An empty result shows the no-course text, as in school mode.
                    uiHandler.sendMessage(uiHandler.obtainMessage(LOADERROR,
                            getResources().getString(R.string.NoCourse)));
                }
            }
        };

        // 远程课程错误信息返回处理
        IErrorListener netCourseDataErrorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse response,
                                BaseHttpRequest request, ControlRunnable controlRunnable) {
                if (response != null) {
                    // Error type 100005 clears netCourses and shows the no-course text.
                    if (response.getErrorType() == 100005) {
                        netCourses.clear();
                        uiHandler.sendMessage(uiHandler.obtainMessage(
                                LOADERROR,
                                getResources().getString(R.string.NoCourse)));
                    } else {
                        uiHandler.sendMessage(uiHandler.obtainMessage(LOADERROR,
                                response.getErrorDesc()));
                    }
                }
            }
        };

        // 发送请求，返回成功、错误信息
        ClientSession.getInstance().asynGetResponse(
                getMyNetCourseListByIdRequest, netCourseDataApacheClientListener,
                netCourseDataErrorListener);

    }

    // 获取收藏的远程课程
    private void loadCollectedNetCourses(String username) {
            // 收藏信息结果返回
            GetAllCollectCourseRequest getAllCollectNetCourseRequest = new GetAllCollectCourseRequest(
                    username);
            // Fills collectedNetCourses and posts LOADDATACOLLECTEDNETCOURSE. An empty result
            // shows the no-collection text instead of the no-course text.
            IResponseListener netCourseDataApacheClientListener = new IResponseListener() {
                @Override
                public void onResponse(BaseHttpResponse response,
                                       BaseHttpRequest request, ControlRunnable controlRunnable) {
                    PagedListResponse getAllCollectCourseResponse = (PagedListResponse) response;
                    collectedNetCourses.clear();
                    List<NetCourse> schoolCourseList = getAllCollectCourseResponse.items;
                    if (schoolCourseList != null && schoolCourseList.size() > 0) {
                        for (Object tempCourse : getAllCollectCourseResponse.items) {
                            NetCourse CL = (NetCourse) tempCourse;
                            collectedNetCourses.add(CL);
                        }
                        uiHandler.sendEmptyMessage(LOADDATACOLLECTEDNETCOURSE);
                    } else {
                        uiHandler.sendMessage(uiHandler.obtainMessage(LOADERROR,
                                getResString(R.string.NoCollection)));
                    }
                }
            };

            // 收藏信息错误返回
            IErrorListener netCourseDataErrorListener = new IErrorListener() {

                @Override
                public void onError(ErrorResponse response,
                                    BaseHttpRequest request, ControlRunnable controlRunnable) {
                    if (response != null) {
                        // Error type 100005 clears the collected remote list and shows the
                        // no-collection text.
                        if (response.getErrorType() == 100005) {
                            collectedNetCourses.clear();
                            uiHandler.sendMessage(uiHandler.obtainMessage(
                                    LOADERROR,
                                    getResString(R.string.NoCollection)));
                        } else {
                            uiHandler.sendMessage(uiHandler.obtainMessage(
                                    LOADERROR, response.getErrorDesc()));
                        }
                    }
                }
            };

            // 发送请求，返回成功、错误信息
            ClientSession.getInstance().asynGetResponse(getAllCollectNetCourseRequest,
                    netCourseDataApacheClientListener,
                    netCourseDataErrorListener);

    }

    // 获取历史远程课程
    private void loadHistoryNetCourses(String username) {
        // 得到课程信息结果处理
        GetMyNetCourseListByIdRequest myNetCourseListByIdRequest = new GetMyNetCourseListByIdRequest(
                username);
        // Fills historyNetCourses and posts LOADDATAEDNETCOURSE, whose handler case always builds
        // a new NetCourseAdapter. An empty result shows the no-record text.
        IResponseListener netCourseDataApacheClientListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response,
                                   BaseHttpRequest request, ControlRunnable controlRunnable) {
                PagedListResponse getAllCollectCourseResponse = (PagedListResponse) response;
                historyNetCourses.clear();
                List<NetCourse> netcourseClasses = getAllCollectCourseResponse.items;
                if (netcourseClasses != null && netcourseClasses.size() > 0) {
                    for (Object cls : getAllCollectCourseResponse.items) {
                        NetCourse CL = (NetCourse) cls;
                        historyNetCourses.add(CL);
                    }
                    uiHandler.sendEmptyMessage(LOADDATAEDNETCOURSE);
                } else {
                    uiHandler.sendMessage(uiHandler.obtainMessage(LOADERROR,
                            getResString(R.string.NoRecord)));
                }
            }
        };

        // 得到课程信息结果错误处理
        IErrorListener netCourseDataErrorListener = new IErrorListener() {

            @Override
            public void onError(ErrorResponse response,
                                BaseHttpRequest request, ControlRunnable controlRunnable) {
                if (response != null) {
                    // Error type 100005 clears the remote history and shows the no-record text.
                    if (response.getErrorType() == 100005) {
                        historyNetCourses.clear();
                        uiHandler.sendMessage(uiHandler.obtainMessage(
                                LOADERROR, getResString(R.string.NoRecord)));
                    } else {
                        uiHandler.sendMessage(uiHandler.obtainMessage(LOADERROR,
                                response.getErrorDesc()));
                    }
                }
            }
        };

        // 发送请求，返回成功、错误信息
        ClientSession.getInstance().asynGetResponse(myNetCourseListByIdRequest,
                netCourseDataApacheClientListener, netCourseDataErrorListener,
                null);

    }

    // 获取历史课程
    private void loadSignedUpCourses(String username) {
        // 获取历史课程结果处理
        CourseDetailRequest courseDetailByUserIdRequest = new CourseDetailRequest(
                username);
        // Fills signedCourses for the sign-up history tab in school mode and posts
        // LOADDATASIGNEDCOURSE. An empty result shows the no-record text rather than the no-course
        // text.
        IResponseListener netCourseDataApacheClientListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response,
                                   BaseHttpRequest request, ControlRunnable controlRunnable) {
                PagedListResponse getAllCollectCourseResponse = (PagedListResponse) response;
                signedCourses.clear();
                List<Course> courseClasses = getAllCollectCourseResponse.items;
                if (courseClasses != null && courseClasses.size() > 0) {
                    for (Object tempCourse : getAllCollectCourseResponse.items) {
                        Course CL = (Course) tempCourse;
                        signedCourses.add(CL);
                    }
                    uiHandler.sendEmptyMessage(LOADDATASIGNEDCOURSE);
                } else {
                    uiHandler.sendMessage(uiHandler.obtainMessage(LOADERROR,
                            getResString(R.string.NoRecord)));
                }
            }
        };

        // 获取历史课程错误处理
        IErrorListener netCourseDataErrorListener = new IErrorListener() {

            @Override
            public void onError(ErrorResponse response,
                                BaseHttpRequest request, ControlRunnable controlRunnable) {
                if (response != null) {
                    // Error type 100005 clears the history list and shows the no-record text.
                    if (response.getErrorType() == 100005) {
                        signedCourses.clear();
                        uiHandler.sendMessage(uiHandler.obtainMessage(
                                LOADERROR, getResString(R.string.NoRecord)));
                    } else if ("您当前的网络好像有些问题".equals(response.getErrorDesc()
                            .trim())) {
                        // Replaces the network-problem description with the busy text, as
                        // loadSchoolCourses does.
                        uiHandler.sendMessage(uiHandler.obtainMessage(LOADERROR,
                                "当前报名人数过多,请稍后再试"));
                    } else {
                        uiHandler.sendMessage(uiHandler.obtainMessage(LOADERROR,
                                response.getErrorDesc()));
                    }
                }
            }
        };

        // 发送请求，返回成功、错误信息
        ClientSession.getInstance().asynGetResponse(courseDetailByUserIdRequest,
                netCourseDataApacheClientListener, netCourseDataErrorListener,
                null);

    }

    // 获取收藏课程
    private void loadCollectedCourses(String username,
                                      String xkSubjectId, String selectCourseMode) {

        // 获取收藏课程返回处理
        CourseCollectRequest getAllCollectCourseRequest = new CourseCollectRequest(
                username, xkSubjectId, selectCourseMode);
        // Every shown caller passes an empty subject filter and mode "1". The result fills
        // collectedCourses and posts LOADDATACOLLECTEDCOURSE.
        IResponseListener netCourseDataApacheClientListener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response,
                                   BaseHttpRequest request, ControlRunnable controlRunnable) {
                PagedListResponse getAllCollectCourseResponse = (PagedListResponse) response;
                collectedCourses.clear();
                List<Course> collectedCourseList = getAllCollectCourseResponse.items;
                if (collectedCourseList != null && collectedCourseList.size() > 0) {
                    for (Object tempCourse : getAllCollectCourseResponse.items) {
                        Course course = (Course) tempCourse;
                        collectedCourses.add(course);
                    }
                    uiHandler
                            .sendEmptyMessage(LOADDATACOLLECTEDCOURSE);
                } else {
                    // An empty result leaves collectedCourses empty and shows the no-collection
                    // text.
                    uiHandler.sendMessage(uiHandler.obtainMessage(LOADERROR,
                            getResString(R.string.NoCollection)));
                }
            }
        };

        // 获取收藏课程错误返回处理
        IErrorListener netCourseDataErrorListener = new IErrorListener() {

            @Override
            public void onError(ErrorResponse response,
                                BaseHttpRequest request, ControlRunnable controlRunnable) {
                if (response != null) {
                    if (response.getErrorType() == 100005) {
                        collectedCourses.clear();
                        uiHandler.sendMessage(uiHandler.obtainMessage(
                                LOADERROR,
                                getResString(R.string.NoCollection)));
                    } else if ("您当前的网络好像有些问题".equals(response.getErrorDesc())) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(LOADERROR,
                                "当前报名人数过多,请稍后再试"));
                    } else {
                        uiHandler.sendMessage(uiHandler.obtainMessage(LOADERROR,
                                response.getErrorDesc()));
                    }
                }
            }
        };

        // 发送请求，返回成功、错误信息
        ClientSession.getInstance().asynGetResponse(getAllCollectCourseRequest,
                netCourseDataApacheClientListener, netCourseDataErrorListener,
                null);
    }

    // 解析时间为毫秒
    private long parseTimeToMillis(String arg) {
        // Each call builds its own formatter with the same pattern formatTime uses, so calls made
        // on the countdown timer thread share no formatter state with other calls. Parsing uses
        // the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long datatime = 0;
        java.util.Date d;
        try {
            // A null or empty string skips parsing and returns 0. A string that does not match the
            // pattern also returns 0, after the stack trace is printed.
            if (arg != null && !"".equals(arg)) {
                d = sdf.parse(arg);
                datatime = d.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return datatime;
    }

    // 获取科目集合
    private void loadSubjects(String userId) {
        // 科目列表返回处理
        SubjectDetailRequest subjectDetailRequest = new SubjectDetailRequest(
                userId);
        // A non-null item list posts LOADDATASUBJECTID, even when it is empty; a null list posts
        // NODBSUBJECT.
        IResponseListener netCourseDataApacheClientListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response,
                                   BaseHttpRequest request, ControlRunnable controlRunnable) {
                PagedListResponse subjectDetailByXKIdResponse = (PagedListResponse) response;
                // The subjects go into a fresh list carried in the Message. The handler copies
                // them into the subjects field, so that field is changed only inside uiHandler.
                List<Subject> SubjectClasses = new ArrayList<Subject>();
                if (subjectDetailByXKIdResponse.items != null) {
                    for (Object tempSubject : subjectDetailByXKIdResponse.items) {
                        Subject CL = (Subject) tempSubject;
                        SubjectClasses.add(CL);
                    }
                    Message msg = uiHandler.obtainMessage(LOADDATASUBJECTID,
                            SubjectClasses);
                    uiHandler.sendMessage(msg);
                } else {
                    // The NODBSUBJECT case still builds the tabs, which starts the all-course
                    // load.
                    uiHandler.sendEmptyMessage(NODBSUBJECT);
                }
            }
        };

        IErrorListener netCourseDataErrorListener = new IErrorListener() {

            @Override
            public void onError(ErrorResponse response,
                                BaseHttpRequest request, ControlRunnable controlRunnable) {
                if (response != null) {
                    // Error type 100005 also posts NODBSUBJECT, so the tab bar still appears with
                    // at least the "All" tab. Other errors show their description and build no
                    // tabs.
                    if (response.getErrorType() == 100005) {
                        uiHandler.sendEmptyMessage(NODBSUBJECT);
                    } else {
                        uiHandler.sendMessage(uiHandler.obtainMessage(LOADERROR,
                                response.getErrorDesc()));
                    }
                }
            }
        };

        ClientSession.getInstance().asynGetResponse(subjectDetailRequest,
                netCourseDataApacheClientListener, netCourseDataErrorListener);
    }

    // 处理加载结果
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler was created without a Looper argument while the activity was being
            // constructed, so every case below runs on the main thread, where views and adapters
            // may be touched. The network listeners post here instead of touching views.
            switch (msg.what) {
                case LOADDATASUBJECTID:
                    allCourseNameLayout.setVisibility(View.VISIBLE);
                    dataLoaded = true;
                    subjects.clear();
                    // msg.obj is the fresh list built in loadSubjects.
                    List<Subject> tempList = (ArrayList<Subject>) msg.obj;
                    for (Subject t : tempList) {
                        subjects.add(t);
                    }
                    // buildSubjectTabs ends by requesting all school courses, so a subject load
                    // leads straight into the course list.
                    buildSubjectTabs();
                    break;
                case LOADDATACOLLECTEDCOURSE: // 收藏课程
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    selectListView.setVisibility(View.VISIBLE);
                    // When needNewAdapter is set, a new CourseRegisterAdapter bound to
                    // collectedCourses replaces the list's adapter. Otherwise the current adapter
                    // is only notified, which is the path the broadcast receiver takes after
                    // clearing the flag.
                    if (needNewAdapter) {
                        listAdapter = null;
                        listAdapter = new CourseRegisterAdapter(SelectCourseActivity.this,
                                collectedCourses, SelectCourseActivity.this, requestFlag, stateAlert);
                        selectListView.setAdapter(listAdapter);
                    } else {
                        listAdapter.notifyDataSetChanged();
                    }
                    selectListView.onRefreshComplete();
                    // Restarts the one-second countdown over the collected list. startCountdown
                    // first cancels any timer left from the previous list.
                    startCountdown(collectedCourses);
                    break;
                case LOADDATASCHOOLCOURSE: // 校内课程
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // Shows the subject bar again after mode and tab switches hid it. subjectId is
                    // only sent with these school course requests.
                    allCourseNameLayout.setVisibility(View.VISIBLE);
                    selectListView.setVisibility(View.VISIBLE);
                    if (needNewAdapter) {
                        listAdapter = null;
                        listAdapter = new CourseRegisterAdapter(SelectCourseActivity.this,
                                schoolCourses, SelectCourseActivity.this,
                                requestFlag, stateAlert);
                        selectListView.setAdapter(listAdapter);
                        // Clearing the flag means a later reload that leaves it unset, such as one
                        // from the broadcast receiver, only notifies this adapter instead of
                        // building another.
                        needNewAdapter = false;
                    } else {
                        listAdapter.notifyDataSetChanged();
                    }
                    selectListView.onRefreshComplete();
                    // Starts the per-second countdown over schoolCourses. Items with register
                    // status "6" have their currTime advanced.
                    startCountdown(schoolCourses);
                    break;
                case LOADDATASIGNEDCOURSE: // 报名课程
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    selectListView.setVisibility(View.VISIBLE);
                    // Sign-up history always gets a new adapter regardless of needNewAdapter, and
                    // no countdown is started for it. The timer was already cancelled when the
                    // history tab was tapped.
                    listAdapter = null;
                    listAdapter = new CourseRegisterAdapter(SelectCourseActivity.this,
                            signedCourses, SelectCourseActivity.this,
                            requestFlag, stateAlert);
                    selectListView.setAdapter(listAdapter);
                    selectListView.onRefreshComplete();
                    break;
                case LOADERROR: // 错误
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // Shows the text carried in msg.obj: a resource string, the busy text or the
                    // server's error description.
                    ToastUtils.showCustomTextToast(context, msg.obj.toString());
                    // The refresh indicator is stopped so a failed pull does not leave it running.
                    // Both adapters are then notified because the error listeners may have cleared
                    // the list an adapter shows.
                    selectListView.onRefreshComplete();
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                    if (netAdapter != null) {
                        netAdapter.notifyDataSetChanged();
                    }
                    break;
                // The countdown task posts this only when updateCountdowns finds at least one item
                // with status "6". Notifying redraws the rows.
                case UPDATE: // 更新时间
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                    break;
                // Builds the tab bar from the "All" tab plus any subjects kept from an earlier
                // load, then buildSubjectTabs loads all school courses.
                case NODBSUBJECT: // 没有科目
                    allCourseNameLayout.setVisibility(View.VISIBLE);
                    buildSubjectTabs();
                    break;
                case LOADDATANETCOURSE:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    selectListView.setVisibility(View.VISIBLE);
                    // Same replace-or-notify rule as the school list, using NetCourseAdapter over
                    // netCourses. No countdown runs for remote courses.
                    if (needNewAdapter) {
                        netAdapter = null;
                        netAdapter = new NetCourseAdapter(SelectCourseActivity.this,
                                netCourses, requestFlag);
                        selectListView.setAdapter(netAdapter);
                        needNewAdapter = false;
                    } else {
                        netAdapter.notifyDataSetChanged();
                    }
                    selectListView.onRefreshComplete();
                    break;
                case LOADDATACOLLECTEDNETCOURSE:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    selectListView.setVisibility(View.VISIBLE);
                    // Collected remote courses, like remote history, always get a new
                    // NetCourseAdapter.
                    netAdapter = null;
                    netAdapter = new NetCourseAdapter(SelectCourseActivity.this,
                            collectedNetCourses, requestFlag);
                    selectListView.setAdapter(netAdapter);
                    selectListView.onRefreshComplete();
                    break;
                case LOADDATAEDNETCOURSE:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    selectListView.setVisibility(View.VISIBLE);
                    netAdapter = null;
                    netAdapter = new NetCourseAdapter(SelectCourseActivity.this,
                            historyNetCourses, requestFlag);
                    selectListView.setAdapter(netAdapter);
                    selectListView.onRefreshComplete();
                    break;
            }

        }
    };
    private boolean dataLoaded = false;

    /**
     * 科目标签：全部及各科目
     * 添加标签到tab
     */
    private void buildSubjectTabs() {
        // Removing the previous buttons lets this run again after a mode switch or a repeated
        // subject load without duplicating tabs.
        galleryGroup.removeAllViews();
        // Makes one button per subject plus a leading "All" button. With three subjects the loop
        // makes four buttons with ids 0 to 3, and id 2 maps to subjects.get(1).
        for (int i = 0; i < subjects.size() + 1; i++) {
            RadioButton distRdBtn = (RadioButton) LayoutInflater.from(this)
                    .inflate(R.layout.item_course_name, null);
            // The view id doubles as the tab index that the checked-change listener reads back.
            distRdBtn.setId(i);

            // 默认设置全部课程，且选中
            if (i == 0) {
                // The "All" button is checked before any listener is attached, so this first check
                // issues no request. The default load is issued explicitly after the loop.
                distRdBtn.setChecked(true);
                distRdBtn.setText(getResString(R.string.All));
            } else {

                distRdBtn.setChecked(false);
                distRdBtn.setText(subjects.get(i - 1).getName());
            }
            // 默认选中的文字颜色
            if (distRdBtn.isChecked()) {
                distRdBtn.setTextColor(getResources().getColor(R.color.white));
            } else {
                distRdBtn.setTextColor(getResources().getColor(
                        R.color.huise_font));
            }

            distRdBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // A newly checked subject resets requestFlag to "course", stores the subject
                    // filter and forces a new adapter. It then hides the list behind the loading
                    // dialog until the filtered school courses arrive.
                    if (isChecked) {
                        requestFlag = "course";
                        buttonView.setTextColor(getResources().getColor(
                                R.color.white));
                        // Recovers the tab index from the id set when the button was created.
                        int index = ((RadioButton) buttonView).getId();
                        // 选择全部科目
                        if (index == 0) {
                            subjectId = "";
                        } else {
                            subjectId = subjects.get(index - 1).getId();
                        }
                        needNewAdapter = true;
                        selectListView.setVisibility(View.GONE);
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(SelectCourseActivity.this, R.style.ShadowCustomDialog);
                            loadingDialog.setCanceledOnTouchOutside(false);
                        }
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show(getResString(R.string.Trying_to_load));
                        }

                        loadSchoolCourses(schoolApplication.getCurrentUserId(),
                                subjectId, "2");
                    } else {
                        buttonView.setTextColor(getResources().getColor(
                                R.color.huise_font));
                    }
                }
            });
            galleryGroup.addView(distRdBtn);
        }
        // Rebuilding resets the filter to all subjects, matching the "All" button checked above,
        // and loads the unfiltered school list.
        subjectId = "";
        // 默认显示全部课程
        loadSchoolCourses(schoolApplication.getCurrentUserId(), subjectId, "2");
    }

    // 格式化时间
    private String formatTime(long timeLong) {
        // Inverse of parseTimeToMillis, using the same pattern and the default time zone. A
        // millisecond value with no sub-second part round-trips to the same string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date second = new Date(timeLong);
        return sdf.format(second);
    }

    // 设置监听
    private void setListeners() {
        // 添加点击事件
        cancelView.setOnClickListener(this);
        // The two mode titles and the three tab titles all route to onClick, which switches on the
        // view id.
        schoolCourseTab.setOnClickListener(this);
        netCourseTab.setOnClickListener(this);
        allCourseTab.setOnClickListener(this);
        historySignTab.setOnClickListener(this);
        collectTab.setOnClickListener(this);

        // 某种功能列表刷新
        selectListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // A pull-down reloads the list that matches the current tab and mode. Only
                        // the all-course reload forces a new adapter; the other reloads leave
                        // needNewAdapter as it is.
                        if ("全部课程".equals(currentTab)) {
                            needNewAdapter = true;
                            if ("school_c".equals(courseMode)) {
                                loadSchoolCourses(schoolApplication.getCurrentUserId(), subjectId, "2");
                            } else {
                                loadNetCourses(schoolApplication.getCurrentUserId());
                            }

                        } else if ("报名历史".equals(currentTab)) {// 报名历史
                            if ("school_c".equals(courseMode)) {
                                loadSignedUpCourses(schoolApplication.getCurrentUserId()); //获取历史课程
                            } else {
                                loadHistoryNetCourses(schoolApplication.getCurrentUserId());
                            }
                        } else if ("收藏课程".equals(currentTab)) {// 收藏
                            if ("school_c".equals(courseMode)) {
                                // Collected school courses are requested with an empty subject
                                // filter and mode "1", the same arguments the tab click and the
                                // broadcast receiver use.
                                loadCollectedCourses(schoolApplication.getCurrentUserId(), "", "1");
                            } else {
                                loadCollectedNetCourses(schoolApplication.getCurrentUserId());
                            }
                        }

                    }
                });
        // 某一项点击
        selectListView.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position) {
                // Saved so onActivityResult can write the detail screen's result back into the
                // same row.
                clickedPosition = position;

                // position indexes the list of the current tab. School items open the detail
                // screen with extra "course" and request code 1. Remote items pass extra
                // "netcourse", the current requestFlag as "flag" and request code 0, which is how
                // onActivityResult tells the two apart.
                if ("school_c".equals(courseMode)) {
                    if ("全部课程".equals(currentTab)) { // 全部课程
                        Course course = schoolCourses.get(position);
                        Intent intent = new Intent(SelectCourseActivity.this,
                                SelectCourseDetailsActivity.class);
                        intent.putExtra("course", course);
                        startActivityForResult(intent, 1);

                    } else if ("报名历史".equals(currentTab)) { // 报名历史
                        Course course = signedCourses.get(position);
                        Intent intent = new Intent(SelectCourseActivity.this,
                                SelectCourseDetailsActivity.class);
                        intent.putExtra("course", course);
                        startActivityForResult(intent, 1);

                    } else if ("收藏课程".equals(currentTab)) { // 收藏课程
                        Course course = collectedCourses.get(position);
                        Intent intent = new Intent(SelectCourseActivity.this,
                                SelectCourseDetailsActivity.class);
                        intent.putExtra("course", course);
                        startActivityForResult(intent, 1);

                    }
                } else {
                    if ("全部课程".equals(currentTab)) { // 全部远程课程
                        NetCourse netcourse = netCourses.get(position);
                        Intent intent = new Intent(SelectCourseActivity.this,
                                SelectCourseDetailsActivity.class);
                        intent.putExtra("netcourse", netcourse);
                        intent.putExtra("flag", requestFlag);
                        startActivityForResult(intent, 0);

                    } else if ("报名历史".equals(currentTab)) { // 报名历史
                        NetCourse netcourse = historyNetCourses.get(position);
                        Intent intent = new Intent(SelectCourseActivity.this,
                                SelectCourseDetailsActivity.class);
                        intent.putExtra("netcourse", netcourse);
                        intent.putExtra("flag", requestFlag);
                        startActivityForResult(intent, 0);

                    } else if ("收藏课程".equals(currentTab)) { // 收藏远程课程
                        NetCourse netcourse = collectedNetCourses.get(position);
                        Intent intent = new Intent(SelectCourseActivity.this,
                                SelectCourseDetailsActivity.class);
                        intent.putExtra("netcourse", netcourse);
                        intent.putExtra("flag", requestFlag);
                        startActivityForResult(intent, 0);

                    }
                }
            }
        });
    }


    /**
     * Looks up the views and applies the starting school-mode highlight. setListeners must run
     * after this because it attaches listeners to these fields.
     */
    private void initView() {
        cancelView = (TextView) findViewById(R.id.cancelTextView);
        schoolCourseTab = (TextView) findViewById(R.id.school_course_tv);
        netCourseTab = (TextView) findViewById(R.id.net_course_tv);

        allCourseTab = (TextView) findViewById(R.id.all_course_tv);
        historySignTab = (TextView) findViewById(R.id.history_sign_tv);
        collectTab = (TextView) findViewById(R.id.collect_tv);

        allCourseNameLayout = (LinearLayout) findViewById(R.id.all_course_name_ll);
        // Stays hidden until subjects load.
        allCourseNameLayout.setVisibility(View.GONE);

        galleryGroup = (RadioGroup) findViewById(R.id.galleryLinearLayout);
        courseNamesScroll = (HorizontalScrollView) findViewById(R.id.course_names);

        selectListView = (PullToRefreshListView) findViewById(R.id.select_course_lv);
        // Only pull-down refresh is enabled, and the refresh listener handles it; there is no
        // pull-up paging.
        selectListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

        // Starting school-mode highlight: the school title gets green text on white, and the
        // remote title gets white text on its right-hand background drawable. net_course_tv
        // applies the reverse.
        schoolCourseTab.setTextColor(getResources()
                .getColor(R.color.green_btn1));
        schoolCourseTab.setBackgroundColor(getResources()
                .getColor(R.color.white));
        netCourseTab.setTextColor(getResources().getColor(R.color.white));
        netCourseTab
                .setBackground(getResources().getDrawable(
                        R.drawable.select_title_font_rightbg));

    }

    // 倒计时
    private boolean updateCountdowns(List<Course> infos) {
        // Counts items whose register status is "6". The method returns true if any such item
        // exists, even one whose currTime was empty and left untouched.
        int num = 0;
        for (int i = 0; i < infos.size(); i++) {
            if ("6".equals(infos.get(i).getRegister_result_status())) {
                String currTime = infos.get(i).getCurrTime();
                String end_time = infos.get(i).getStart_time();
                if (currTime != null && !"".equals(currTime)) {
                    // Each tick adds one second to the item's current time, matching the timer's
                    // 1000 ms period.
                    long currTimeLong = parseTimeToMillis(currTime) + 1000;
                    long endTimeLong = parseTimeToMillis(end_time);
                    // Clamps at the item's start_time so the countdown stops there. If currTime
                    // parses to 9,000 ms and start_time to 10,000 ms, the first tick gives 10,000;
                    // the next gives 11,000, which is clamped back to 10,000, so the value stays
                    // put.
                    if (currTimeLong >= endTimeLong) {
                        currTimeLong = endTimeLong;
                    }

                    // Written back as a formatted string so the next tick parses the updated
                    // value.
                    String updateTime = formatTime(currTimeLong);
                    infos.get(i).setCurrTime(updateTime);
                }
                // Counted whether or not the time moved, so a list containing any status "6" item
                // keeps posting UPDATE every second.
                num++;
            }
        }
        return num > 0;
    }

    // 计时时间
    private void startCountdown(final List<Course> infos) {
        // Cancels any previous timer so only one task ticks at a time. A new Timer is created in
        // both branches because a cancelled java.util.Timer cannot schedule further tasks.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
            refreshTimer = new Timer();
        } else {
            refreshTimer = new Timer();
        }

        TimerTask updateTaskA = new TimerTask() {

            @Override
            public void run() {
                // A null or empty list makes each tick do nothing, but the timer keeps running
                // until it is cancelled.
                if (infos != null && infos.size() > 0) {
                    if (updateCountdowns(infos)) {
                        uiHandler.sendEmptyMessage(UPDATE);
                    }
                }
            }
        };
        // The task runs immediately and then every 1000 ms on the Timer's own background thread,
        // so the UI change is posted to uiHandler instead of being made here.
        refreshTimer.schedule(updateTaskA, 0, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as leaving the detail screen with the back key,
        // change nothing.
        if (resultCode == Activity.RESULT_OK) {

            // Request code 1 comes from a school course item. The returned register status is
            // copied into the list that currentTab selects.
            if (requestCode == 1) {
                Course course = (Course) data
                        .getSerializableExtra("return_course");
                if (course != null) {
                    // 是否有可选的课程
                    List<Course> shownCourses = "报名历史".equals(currentTab) ? signedCourses
                            : "收藏课程".equals(currentTab) ? collectedCourses : schoolCourses;
                    // An empty list skips the copy. Otherwise the status goes to the row at
                    // clickedPosition.
                    if (shownCourses != null && shownCourses.size() != 0) {
                        shownCourses.get(clickedPosition).setRegister_result_status(
                                course.getRegister_result_status());
                    }
                }
                // The adapter is notified even when no course came back.
                listAdapter.notifyDataSetChanged();
            } else if (requestCode == 0) {
                // Request code 0 comes from a remote course item. Only the isSelectCourse value is
                // copied back, into the remote list chosen the same way.
                NetCourse netcourse = (NetCourse) data
                        .getSerializableExtra("return_netcourse");
                if (netcourse != null) {
                    // 是否有可选的课程
                    List<NetCourse> shownNetCourses = "报名历史".equals(currentTab) ? historyNetCourses
                            : "收藏课程".equals(currentTab) ? collectedNetCourses : netCourses;
                    if (shownNetCourses != null && shownNetCourses.size() != 0) {
                        shownNetCourses.get(clickedPosition).setIsSelectCourse(
                                netcourse.getIsSelectCourse());
                    }
                }
                netAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelTextView:
                this.finish();
                break;
            case R.id.school_course_tv: // 校内课程
                // Only a switch from the other mode resets the tabs and reloads. Tapping the mode
                // already shown does nothing.
                if (!"school_c".equals(courseMode)) {
                    requestFlag = "course";
                    currentTab = "全部课程";
                    allCourseTab.setTextColor(getResources().getColor(
                            R.color.text_color_green_45B035));
                    historySignTab.setTextColor(getResources().getColor(
                            R.color.black));
                    collectTab.setTextColor(getResources().getColor(
                            R.color.black));
                    schoolCourseTab.setTextColor(getResources().getColor(
                            R.color.green_btn1));
                    schoolCourseTab.setBackgroundColor(getResources().getColor(
                            R.color.white));
                    netCourseTab.setTextColor(getResources().getColor(
                            R.color.white));
                    netCourseTab
                            .setBackground(getResources().getDrawable(
                                    R.drawable.select_title_font_rightbg));
                    // Hides the subject bar and the list. loadSubjects rebuilds the tabs, which
                    // then load all school courses and show both again.
                    allCourseNameLayout.setVisibility(View.GONE);
                    needNewAdapter = true;
                    selectListView.setVisibility(View.GONE);
                    loadSubjects(schoolApplication.getCurrentUserId());
                    courseMode = "school_c";
                    // A mode switch always lands on the all-course tab.
                    isAllCourse = true;
                    isHistory = false;
                    isCollect = false;

                }
                break;
            case R.id.net_course_tv: // 远程课程
                // Mirrors the school case for remote mode. There is no subject bar, so
                // loadNetCourses is called directly and subjectId keeps its old value.
                if (!"net_c".equals(courseMode)) {
                    requestFlag = "course";
                    currentTab = "全部课程";
                    allCourseTab.setTextColor(getResources().getColor(
                            R.color.text_color_green_45B035));
                    historySignTab.setTextColor(getResources().getColor(
                            R.color.black));
                    collectTab.setTextColor(getResources().getColor(
                            R.color.black));
                    selectListView.setVisibility(View.GONE);
                    schoolCourseTab.setTextColor(getResources().getColor(
                            R.color.white));
                    schoolCourseTab
                            .setBackground(getResources().getDrawable(
                                    R.drawable.select_title_font_leftbg));
                    netCourseTab.setTextColor(getResources().getColor(
                            R.color.green_btn1));
                    netCourseTab.setBackgroundColor(getResources().getColor(
                            R.color.white));
                    allCourseNameLayout.setVisibility(View.GONE);
                    needNewAdapter = true;
                    loadNetCourses(schoolApplication.getCurrentUserId());
                    courseMode = "net_c";
                    isAllCourse = true;
                    isHistory = false;
                    isCollect = false;

                }
                break;
            // currentTab updates on every tap, but a reload happens only when another tab was
            // active.
            case R.id.all_course_tv: // 全部课程
                currentTab = "全部课程";
                if (!isAllCourse) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(SelectCourseActivity.this, R.style.ShadowCustomDialog);
                        loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show(getResString(R.string.Trying_to_load));
                    }
                    // The request flag goes to the adapter built for the reloaded list.
                    requestFlag = "course";
                    needNewAdapter = true;
                    selectListView.setVisibility(View.GONE);
                    allCourseTab.setTextColor(getResources().getColor(
                            R.color.text_color_green_45B035));
                    historySignTab
                            .setTextColor(getResources().getColor(R.color.black));
                    collectTab
                            .setTextColor(getResources().getColor(R.color.black));
                    if ("school_c".equals(courseMode)) {
                        loadSchoolCourses(schoolApplication.getCurrentUserId(), subjectId, "2");
                    } else {
                        loadNetCourses(schoolApplication.getCurrentUserId());
                    }
                    isAllCourse = true;
                    isHistory = false;
                    isCollect = false;

                }
                break;
            case R.id.history_sign_tv: // 报名历史
                currentTab = "报名历史";
                // Stops the countdown because the history list gets no timer. Returning to all
                // courses or collected restarts it when a school course list arrives.
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                    refreshTimer = null;
                }

                if (!isHistory) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(SelectCourseActivity.this, R.style.ShadowCustomDialog);
                        loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show(getResString(R.string.Trying_to_load));
                    }
                    // "history" is passed to the adapters built for this list and, for remote
                    // items, to the detail screen as the "flag" extra.
                    requestFlag = "history";
                    selectListView.setVisibility(View.GONE);
                    historySignTab.setTextColor(getResources().getColor(
                            R.color.text_color_green_45B035));
                    allCourseTab
                            .setTextColor(getResources().getColor(R.color.black));
                    collectTab
                            .setTextColor(getResources().getColor(R.color.black));
                    allCourseNameLayout.setVisibility(View.GONE);
                    needNewAdapter = true;
                    if ("school_c".equals(courseMode)) {
                        loadSignedUpCourses(schoolApplication.getCurrentUserId()); //报名历史
                    } else {
                        loadHistoryNetCourses(schoolApplication.getCurrentUserId());
                    }
                    isAllCourse = false;
                    isHistory = true;
                    isCollect = false;
                }
                break;
            case R.id.collect_tv: // 收藏课程
                currentTab = "收藏课程";
                // Stops the countdown, as the history tab does. LOADDATACOLLECTEDCOURSE starts a
                // new one over collectedCourses when the school collected list arrives.
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                    refreshTimer = null;
                }
                if (!isCollect) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(SelectCourseActivity.this, R.style.ShadowCustomDialog);
                        loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show(getResString(R.string.Trying_to_load));
                    }
                    // "collect" reaches the adapters and the remote detail screen in the same way.
                    requestFlag = "collect";
                    selectListView.setVisibility(View.GONE);
                    collectTab.setTextColor(getResources().getColor(
                            R.color.text_color_green_45B035));
                    allCourseTab
                            .setTextColor(getResources().getColor(R.color.black));
                    historySignTab
                            .setTextColor(getResources().getColor(R.color.black));
                    allCourseNameLayout.setVisibility(View.GONE);
                    needNewAdapter = true;
                    if ("school_c".equals(courseMode)) {
                        loadCollectedCourses(schoolApplication.getCurrentUserId(), "", "1");
                    } else {
                        loadCollectedNetCourses(schoolApplication.getCurrentUserId());
                    }
                    isCollect = true;
                    isAllCourse = false;
                    isHistory = false;

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectcourse);
        // Sets the message of the stateAlert object that every CourseRegisterAdapter created here
        // receives.
        stateAlert.setDialogMessage("当前报名人数过多,请稍后再试");

        // Publishes this activity through the static instance field. onDestroy clears it only
        // while it still points here, so destroying an older instance does not wipe a newer one.
        instance = this;

        // initView must come before setListeners, which attaches listeners to the views initView
        // looks up.
        initView();
        setListeners();

        // The dialog covers the screen until the first list, or an error, reaches uiHandler.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(SelectCourseActivity.this, R.style.ShadowCustomDialog);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show(getResString(R.string.Trying_to_load));
        }

        // courseMode starts as "school_c", so a new activity always takes this branch. It repeats
        // the school_course_tv setup and starts the subject-then-courses load chain.
        if ("school_c".equals(courseMode)) {
            requestFlag = "course";
            currentTab = "全部课程";
            allCourseTab.setTextColor(getResources().getColor(
                    R.color.text_color_green_45B035));
            historySignTab
                    .setTextColor(getResources().getColor(R.color.black));
            collectTab.setTextColor(getResources().getColor(R.color.black));
            schoolCourseTab.setTextColor(getResources().getColor(
                    R.color.green_btn1));
            schoolCourseTab.setBackgroundColor(getResources().getColor(
                    R.color.white));
            netCourseTab.setTextColor(getResources().getColor(R.color.white));
            netCourseTab
                    .setBackground(getResources().getDrawable(
                            R.drawable.select_title_font_rightbg));
            allCourseNameLayout.setVisibility(View.GONE);
            needNewAdapter = true;
            selectListView.setVisibility(View.GONE);
            loadSubjects(schoolApplication.getCurrentUserId());
            courseMode = "school_c";
            isAllCourse = true;
            isHistory = false;
            isCollect = false;
        } else {
            // Remote-mode start, matching the net_course_tv click handling.
            requestFlag = "course";
            currentTab = "全部课程";
            allCourseTab.setTextColor(getResources().getColor(
                    R.color.text_color_green_45B035));
            historySignTab
                    .setTextColor(getResources().getColor(R.color.black));
            collectTab.setTextColor(getResources().getColor(R.color.black));
            selectListView.setVisibility(View.GONE);
            schoolCourseTab.setTextColor(getResources().getColor(R.color.white));
            schoolCourseTab.setBackground(getResources().getDrawable(
                    R.drawable.select_title_font_leftbg));
            netCourseTab.setTextColor(getResources().getColor(
                    R.color.green_btn1));
            netCourseTab.setBackgroundColor(getResources().getColor(
                    R.color.white));
            allCourseNameLayout.setVisibility(View.GONE);
            needNewAdapter = true;
            loadNetCourses(schoolApplication.getCurrentUserId());
            courseMode = "net_c";
            isAllCourse = true;
            isHistory = false;
            isCollect = false;

        }

        // 注册广播
        updateReceiver = new CourseUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // onReceive checks for this action again.
        intentFilter.addAction("com.updatecourselist");
        // Only senders holding the "com.talsarel.school.updatecourselist" permission can deliver
        // this broadcast.
        registerReceiver(updateReceiver, intentFilter,
                "com.talsarel.school.updatecourselist", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops the background task from posting UPDATE to a destroyed
        // activity.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        // Pairs with the registration at the end of onCreate.
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Set in onCreate and cleared in onDestroy.
     */
    public static Activity instance = null;

    /**
     * As an inner class, it reads and writes the activity's tab state directly. It was registered
     * with a null scheduler, so onReceive runs on the main thread, the same thread as uiHandler.
     */
    class CourseUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Repeats the filter's action check.
            if ("com.updatecourselist".equals(intent.getAction())) {
                // 不需要重新adapter
                needNewAdapter = false;
                // Only the all-course and collected tabs reload. A broadcast that arrives while
                // the history tab is shown only clears needNewAdapter. For school all courses, the
                // cleared flag makes the handler notify the existing adapter instead of replacing
                // it.
                if ("全部课程".equals(currentTab)) {
                    if ("school_c".equals(courseMode)) {
                        loadSchoolCourses(schoolApplication.getCurrentUserId(), subjectId, "2");
                    } else {
                        loadNetCourses(schoolApplication.getCurrentUserId());
                    }

                } else if ("收藏课程".equals(currentTab)) {
                    if ("school_c".equals(courseMode)) {
                        loadCollectedCourses(schoolApplication.getCurrentUserId(), "", "1");
                    } else {
                        loadCollectedNetCourses(schoolApplication.getCurrentUserId());
                    }
                }
            }

        }

    }
}
