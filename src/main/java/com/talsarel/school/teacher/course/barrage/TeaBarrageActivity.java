/*
 * Shows the student comments for one course in a paged list and keeps polling the server for their
 * total count. Network callbacks only change the shared barrages list or barrageCount, then post a
 * numbered message. messageHandler applies the UI change: 1 refreshes the adapter, 2 shows the
 * empty image when nothing is loaded, 3 reveals the count label when the server reports more items
 * than are loaded, and 4 requests the count again. A Timer started in onResume drives the polling
 * and is cancelled in onStop and onDestroy.
 */
package com.talsarel.school.teacher.course.barrage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.teacher.course.barrage.adapter.BarrageAdapter;
import com.talsarel.school.teacher.entitys.StudentComment;
import com.talsarel.school.teacher.course.stat.CourseCountRequest;
import com.talsarel.school.teacher.course.stat.UserCourseRequest;

import java.util.ArrayList;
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

public class TeaBarrageActivity extends BaseActivity {

    private TextView barrageCountView;
    private ImageView emptyView;
    private ListView barrageList;

    /**
     * Comes from the "courseId" Intent extra and is sent with every comment and count request.
     */
    private String courseId;

    private BarrageAdapter adapter;

    /**
     * The same list instance is given to the adapter, so items appended here appear after
     * notifyDataSetChanged.
     */
    private List<StudentComment> barrages = new ArrayList<>();

    /**
     * Total comment count last reported by the server; compared with barrages.size() to decide
     * whether more can be loaded.
     */
    private int barrageCount;
    private Timer timer;

    private void initView() {
        barrageCountView = (TextView) findViewById(R.id.tv_barrage);
        emptyView = (ImageView) findViewById(R.id.iv_barrage);
        barrageList = (ListView) findViewById(R.id.listview);
        // Read before the first loadBarrages call at the end of this method, which needs it.
        courseId = getIntent().getStringExtra("courseId");
        adapter = new BarrageAdapter(context, barrages);
        barrageList.setAdapter(adapter);
        barrageCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (barrages != null) {
                    // The number already loaded is the paging argument, so with 20 comments loaded
                    // the next request starts after those 20; the label stays hidden until a later
                    // count poll finds more again.
                    loadBarrages(String.valueOf(barrages.size()));
                    barrageCountView.setVisibility(View.GONE);
                }
            }
        });

        // An empty string requests the first page.
        loadBarrages("");
    }

    private void loadBarrageCount() {
        // Needs schoolApplication.sUser to be set, since its id goes into every request.
        UserCourseRequest courseRequest = new UserCourseRequest(schoolApplication.sUser.getId(), courseId);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse baseResponse, BaseHttpRequest baseRequest, ControlRunnable runner) {
                StatusInfoResponse response = (StatusInfoResponse) baseResponse;
                if (response != null) {
                    barrageCount = response.barrageCount;
                    messageHandler.sendEmptyMessage(3);
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(courseRequest, responseListener, null, null);
    }


    private void loadBarrages(String lastId) {
        CourseCountRequest courseRequest = new CourseCountRequest(schoolApplication.sUser.getId(), courseId, lastId);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse baseResponse, BaseHttpRequest baseRequest, ControlRunnable runner) {
                PagedListResponse response = (PagedListResponse) baseResponse;
                List<StudentComment> comments = new ArrayList<>();
                List items = response.items;
                // An empty or null page shows the empty image and hides the list, unless earlier
                // pages are already displayed.
                if (items != null && items.size() > 0) {
                    for (StudentComment comment : (List<StudentComment>) (List) response.items) {
                        comments.add(comment);
                    }
                    // New comments are appended to the shared list, and message 1 makes the
                    // handler refresh the adapter.
                    barrages.addAll(comments);
                    messageHandler.sendEmptyMessage(1);
                } else {
                    messageHandler.sendEmptyMessage(2);
                }

            }
        };

        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest baseRequest, ControlRunnable runner) {
                // A null error response posts nothing, so the view is left unchanged.
                if (errorResponse != null) {
                    messageHandler.sendEmptyMessage(2);
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(courseRequest, responseListener, errorListener);
    }

    /**
     * Created without a Looper argument while the activity is built, so it runs on the main thread
     * and is where all view changes after network replies happen.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    // The empty image appears only when nothing has ever loaded; an empty or
                    // failed later page keeps the existing list visible.
                    if (barrages.isEmpty()) {
                        barrageList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    // For example, a reported count of 25 with 20 loaded shows the label, and
                    // tapping it loads from offset 20.
                    if (barrages != null && barrageCount > barrages.size()) {
                        barrageCountView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    loadBarrageCount();
                    break;
                default:
                    break;
            }
        }
    };

    private void setupTitleBar() {
        TitleNavBarView titleBar = (TitleNavBarView) this.findViewById(R.id.titleNavBarView);
        titleBar.setMessage("弹幕");
        titleBar.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setOkButtonVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_barrage);

        // initView runs first and already starts the first page load.
        initView();
        setupTitleBar();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any earlier timer is cancelled so only one timer polls at a time.
        if (timer != null) {
            timer.cancel();
            timer = null;
            timer = new Timer();
        } else {
            timer = new Timer();
        }
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Each tick queues message 4 four seconds ahead. The first count request goes out
                // about 4 s after resume, then about once a second. Cancelling the timer stops new
                // ticks but not messages already queued.
                messageHandler.sendEmptyMessageDelayed(4, 1000 * 4);
            }
        };

        // The task starts at once (delay 0) and repeats every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    protected void onStop() {
        // Stopping the timer when the activity is no longer visible stops the polling until
        // onResume creates a new timer.
        super.onStop();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
