/*
 * Lists the exam summaries of one course section and keeps a ticking server clock beside them.
 * Each onResume calls loadData, whose reply is posted to the main thread; it replaces items,
 * passes the server time and items to the adapter and, while the fragment is resumed, calls
 * startCountdown, which schedules a CountdownTask that advances that time every second through
 * TickRunnable. The timer is cancelled in onStop and onDestroy and restarted only by the next
 * load. items, adapter and startTime are package-visible because TickRunnable reads and writes
 * them.
 */
package com.talsarel.school.modules.course.item.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.StuExamAbstrListByCourseId;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.course.adapter.ExamListAdapter;
import com.talsarel.school.modules.course.request.ExamAbstractListRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.ToastUtils;
import com.tencent.smtt.sdk.ReaderWizard;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class NoMakeTestFragment extends Fragment {

    private Context context;
    private String courseId, sectionId;
    private ListView listView;
    private SchoolApplication application;
    /**
     * Shared list handed to the adapter; each load clears it and refills it in place.
     */
    List<StuExamAbstrListByCourseId> items = new ArrayList<StuExamAbstrListByCourseId>();
    ExamListAdapter adapter;

    private Timer timer;
    /**
     * Latest server time string: set from each reply and then overwritten every second by
     * TickRunnable, so the error path reuses the last ticked value.
     */
    String startTime;
    private int loadedCount = 0;
    /**
     * Only what=3 is handled: it rebinds the adapter over the emptied list and shows the text in
     * msg.obj.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 3:
                    items.clear();
                    listView.setAdapter(adapter);
                    ToastUtils.showCustomTextToast(context, msg.obj.toString());
                    break;
            }
        }
    };

    private void initViews() {

    }

    private void loadData(String userId, String courseId) {
        // The request carries a fixed "0" between the course id and the section id read from the
        // arguments.
        final ExamAbstractListRequest request = new ExamAbstractListRequest(userId, courseId, "0", sectionId);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request__, ControlRunnable cancelableRnnable) {
                // The reply is applied on the main thread, so items and the adapter are touched
                // only there, the same thread TickRunnable uses.
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        final PagedListResponse rs = (PagedListResponse) response;
                        List<StuExamAbstrListByCourseId> examLists = new ArrayList<>();
                        // Grows by 10 on every reply, whether or not items came back.
                        loadedCount = loadedCount + 10;

                        startTime = rs.timeNow;
                        if (rs.items != null) {
                            items.clear();
                            items.addAll(rs.items);
                            adapter.setData(startTime, items);
                            // Every successful load restarts the clock from the fresh server time.
                            // startCountdown cancels the previous timer first. A reply that comes
                            // after the fragment left starts none; onResume loads again.
                            if (isResumed()) {
                                startCountdown(startTime);
                            }
                        } else {
                            // A null item list leaves any running timer as it is and posts the
                            // NoTest text to the handler.
                            handler.sendMessage(handler.obtainMessage(3, ReaderWizard.getResString(R.string.NoTest)));
                        }
                    }
                });
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse error, BaseHttpRequest request__, ControlRunnable cancelableRnnable) {
                // A null error changes nothing; otherwise the list is emptied while the last
                // startTime is still shown.
                if (error != null) {
                    MainThreadHandler.getHandlerPostUI(new Runnable() {
                        @Override
                        public void run() {
                            items.clear();
                            adapter.setData(startTime, items);
                        }
                    });
                }
            }
        };

        ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);

    }

    /** 启动倒计时 */
    private void startCountdown(String systemTime) {

        // A null or empty time starts no clock and shows the items with an empty time.
        if (systemTime != null && !systemTime.equals("")) {
            // A cancelled Timer cannot schedule again, so the old one is stopped and a new one is
            // built for each start.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // The first tick comes one second after scheduling and then every second at a fixed
            // rate. A time string that does not parse makes the CountdownTask constructor throw;
            // the exception is only printed, and the new timer stays idle.
            try {
                /** 计时器计时开始,并以每1s来执行一次 */
                timer.scheduleAtFixedRate(new CountdownTask(this, systemTime), 1000, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            adapter.setData("", items);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        application = (SchoolApplication) activity.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_make_test, null);

        Bundle bundle = getArguments();
        if (bundle != null) {
            sectionId = bundle.getString("sectionId");
            courseId = bundle.getString("courseId");
        }

        listView = (ListView) view.findViewById(R.id.listview);
        initViews();
        // startTime is still null when the view is first created; loadData later passes the real
        // time through setData.
        adapter = new ExamListAdapter(context, items, startTime, courseId);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground reloads the list with the current user id.
        loadData(application.getCurrentUserId(), courseId);
    }

    /** 清除任务调度 */
    @Override
    public void onStop() {
        super.onStop();
        // Stopping the timer here keeps ticks from updating a hidden list; the reload in onResume
        // starts a new one.
        if (timer != null) {
            timer.cancel();//Terminates this timer, discarding any currently scheduled tasks.
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Timer.cancel has no effect on a second call, so this also covers a timer already stopped
        // in onStop.
        if (timer != null) {
            timer.cancel();
        }
    }
}
