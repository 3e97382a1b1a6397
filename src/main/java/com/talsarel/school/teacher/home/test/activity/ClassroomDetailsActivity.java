/*
 * Shows the exam records of one course in a list and keeps a per-second clock running from the
 * server's time. onCreate builds the empty list and title bar. Each onResume sends an asynchronous
 * request, and its reply, posted through MainThreadHandler, stores the record data, titles the
 * screen with the course name and hands the server time to the adapter. startTimer then runs an
 * ElapsedTimeTask that moves that time on by one second per tick and pushes it back to the same
 * adapter. The timer is cancelled in onStop and onDestroy, and the destroyed flag stops a late
 * reply from starting a new one.
 */
package com.talsarel.school.teacher.home.test.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.teacher.entitys.ExamRecordByCourseId;
import com.talsarel.school.teacher.entitys.GetCourseList4ExamRecord;
import com.talsarel.school.teacher.exam.request.ExamRecordByCourseRequest;
import com.talsarel.school.teacher.home.test.adapter.ExamDetailAdapter;

import java.util.Timer;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class ClassroomDetailsActivity extends BaseActivity {

    private PullToRefreshListView listView;

    /**
     * Course passed in by the caller under the "GetCourseList4ExamRecord" extra; its course id
     * selects which records are requested.
     */
    private GetCourseList4ExamRecord courseQuery;
    ExamDetailAdapter adapter;

    /**
     * Starts as an empty object so the adapter built in onCreate has data before the first reply
     * arrives. Each reply replaces it, and the item click listener and the ticking updater read
     * it.
     */
    ExamRecordByCourseId examRecordData = new ExamRecordByCourseId();
    /**
     * Current server time as a string, set from the reply and then rewritten by ElapsedTimeUpdater
     * every second.
     */
    String timeNow;
    private Timer timer;
    /**
     * Set in onDestroy and checked in startTimer, because the network reply can arrive after the
     * screen is gone.
     */
    private boolean destroyed;

    private void loadExamRecords() {
        ExamRecordByCourseRequest request = new ExamRecordByCourseRequest(AppContext.getCurrentUserId(), courseQuery.getCourseId(), 1);
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onResponse(final BaseHttpResponse response, BaseHttpRequest req, ControlRunnable crb) {
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        // Order matters: timeNow must be taken from the new data before the
                        // adapter and the timer receive it.
                        examRecordData = (ExamRecordByCourseId) ((ObjectResponse) response).data;
                        timeNow = examRecordData.getTimeNow();
                        setupTitleBar(examRecordData.getCourseName());
                        adapter.setData(timeNow, examRecordData);
                        // Restarts the clock from the fresh server time, so each resume resyncs it
                        // instead of continuing an old count.
                        startTimer(timeNow);
                    }
                });
            }
        };

        IErrorListener errorL = new IErrorListener() {
            @Override
            public void onError(final ErrorResponse arg0, BaseHttpRequest arg1, ControlRunnable crb) {
            }
        };

        ClientSession.getInstance().asynGetResponse(request, listener, errorL);
    }


    private void setupListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes examRecordList directly; the chosen record's name and
                // id go on as "title" and "examRecordId".
                Intent intent = new Intent(context, TeaTestDetailsActivity.class);
                intent.putExtra("title", examRecordData.getExamRecordList().get(position).getExamName());
                intent.putExtra("examRecordId", examRecordData.getExamRecordList().get(position).getExamRecordId());
                startActivity(intent);
            }
        });

        // Both directions only close the refresh indicator without reloading; onCreate disables
        // the pull mode anyway.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                });
            }
        });
    }


    private void startTimer(String strSystemDate) {
        // A cancelled Timer cannot take new tasks, so the old one is stopped and a fresh Timer is
        // made each time.
        if (timer != null) {
            timer.cancel();
        }
        if (destroyed) {
            return;
        }
        timer = new Timer();
        // The task constructor parses the time string. If that fails, for example on a wrong
        // format or null, the exception is caught here and nothing is scheduled, so the clock
        // stays at the last shown value.
        try {
            // First tick after one second, then one every second. A fixed rate keeps the count
            // close to wall time even when a single tick runs late.
            timer.scheduleAtFixedRate(new ElapsedTimeTask(this, strSystemDate), 1000, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置顶部导航
     */
    private void setupTitleBar(String name) {
        TitleNavBarView titleNavBarView = findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage(name);
        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classroom_details);
        courseQuery = (GetCourseList4ExamRecord) getIntent().getSerializableExtra("GetCourseList4ExamRecord");
        listView = findViewById(R.id.listView);
        listView.setMode(PullToRefreshBase.Mode.DISABLED); // 禁止下拉刷新
        setupListeners();
        // The title stays blank until the reply supplies the course name.
        setupTitleBar("");
        adapter = new ExamDetailAdapter(context, examRecordData, timeNow);
        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;

        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadExamRecords();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping here halts ticking while the screen is hidden; onResume reloads and starts a
        // new timer.
        if (timer != null) {
            timer.cancel();
        }
    }

}
