/*
 * Loads the evaluation activities for one course and teacher and shows them in a list that can be
 * pulled in both directions. The request is built from the arguments read in onCreateView and the
 * logged-in user's UUID, and is sent on creation, on each pull and when the host calls refresh.
 * The response callback posts the rows to the handler, choosing the message from refreshMode,
 * which the pull listener sets just before each request. No pagination offset is sent, so each
 * request asks for the same records.
 */
package com.talsarel.school.teacher.course.evaluation.fragment;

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
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.teacher.course.evaluation.adapter.EvaluatingAdapter;
import com.talsarel.school.teacher.entitys.EvaluationActivity;
import com.talsarel.school.teacher.request.EvalManageRequest;
import com.talsarel.school.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class EvaluationRecordFragment extends Fragment {

    private Context context;
    private SchoolApplication app;

    /**
     * These four argument fields are read in onCreateView and reused unchanged by every later
     * request.
     */
    private String teacherId;
    private String courseNum;
    private String fzId;
    private String courseBeginDate;

    private PullToRefreshListView listView;
    private List<EvaluationActivity> records;

    private EvaluatingAdapter adapter;

    /**
     * Written only on the main thread before a request and read in the response callback to pick
     * message 1 or 2.
     */
    private String refreshMode = "down";

    public EvaluationRecordFragment() {
        records = new ArrayList<EvaluationActivity>();
    }

    /**
     * Message 1 builds a new adapter, message 2 reuses the existing one (or builds it if none yet), and message 3 shows a
     * toast. Each case ends the refresh so the pull indicator stops.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    records.clear();
                    records.addAll((ArrayList<EvaluationActivity>) msg.obj);

                    adapter = null;
                    adapter = new EvaluatingAdapter(context, records);
                    listView.setAdapter(adapter);
                    listView.onRefreshComplete();

                    break;
                // This case also clears first, so pulling up replaces the list instead of
                // appending. It builds the adapter if no earlier message 1 has set one.
                case 2:
                    records.clear();
                    records.addAll((ArrayList<EvaluationActivity>) msg.obj);

                    if (adapter == null) {
                        adapter = new EvaluatingAdapter(context, records);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    listView.onRefreshComplete();

                    break;
                case 3:
                    ToastUtils.showCustomTextToast(context, "暂无数据");
                    listView.onRefreshComplete();
                    break;
            }
        }

    };

    /**
     * Each call starts a separate request; with overlapping pulls, whichever response arrives last
     * sets the shown rows.
     */
    private void loadRecords(String userId, String courseNum, String fzId, String teacherId, String courseBeginDate) {
        EvalManageRequest request = new EvalManageRequest(userId, courseNum, fzId, teacherId, courseBeginDate);

        IResponseListener listener = new IResponseListener() {

            public void onResponse(BaseHttpResponse response,
                                   BaseHttpRequest request, ControlRunnable controlRunnable) {
                PagedListResponse resp = (PagedListResponse) response;
                ArrayList<EvaluationActivity> spaceRuntimeRecordList = new ArrayList<EvaluationActivity>();
                spaceRuntimeRecordList.clear();

                if (resp.items != null) {
                    for (Object temp : resp.items) {
                        spaceRuntimeRecordList.add((EvaluationActivity) temp);
                    }

                    // Example: a pull down sets "down" and posts message 1, building a new
                    // adapter; a pull up sets "up" and posts message 2, which refills the existing
                    // adapter.
                    if ("down".equals(refreshMode)) {
                        handler.sendMessage(handler.obtainMessage(1,
                                spaceRuntimeRecordList));
                    } else {
                        handler.sendMessage(handler.obtainMessage(2,
                                spaceRuntimeRecordList));
                    }

                } else {
                    // A null items list ends in message 3, which also stops the refresh indicator.
                    handler.sendMessage(handler.obtainMessage(3, "暂无记录"));
                }


            }
        };

        IErrorListener errorListener = new IErrorListener() {

            public void onError(ErrorResponse errorResponse,
                                BaseHttpRequest request, ControlRunnable controlRunnable) {
                // Both error branches post message 3 and so stop the pull indicator; a null
                // errorResponse posts nothing and leaves it running.
                if (errorResponse != null) {
                    if (errorResponse.getErrorType() == 100005) {
                        handler.sendMessage(handler.obtainMessage(3, "暂无记录"));
                    } else {
                        handler.sendMessage(handler.obtainMessage(3,
                                errorResponse.getErrorDesc()));
                    }
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, listener,
                errorListener);
    }

    /**
     * 初始化刷新事件
     */
    private void initRefreshListener() {
        // OnRefreshListener2 gives separate callbacks for each direction, which is what lets
        // refreshMode be set per pull.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // 下拉刷新
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshMode = "down";
                // 加载评价记录
                loadRecords(app.sUser.getUserUUID(), courseNum, fzId, teacherId, courseBeginDate);
            }

            // 上拉刷新
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshMode = "up";
                // 加载评价记录
                loadRecords(app.sUser.getUserUUID(), courseNum, fzId, teacherId, courseBeginDate);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        app = (SchoolApplication) context.getApplicationContext();
        View view = inflater.inflate(R.layout.fragment_tea_pj_record, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            teacherId = bundle.getString("teacher_id");
            fzId = bundle.getString("fz_id");
            courseBeginDate = bundle.getString("course_begin_date");
            courseNum = bundle.getString("course_num");
        }
        // The mode and listener are set before the first load, so a pull started during that load
        // is already handled.
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        // 设置模式
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        // 初始化刷新事件
        initRefreshListener();

        // 加载评价记录
        loadRecords(app.sUser.getUserUUID(), courseNum, fzId, teacherId, courseBeginDate);

        return view;
    }


    /**
     * Lets the host reload the list; it depends on onCreateView having run, since it uses app and
     * the argument fields, and it takes the message 1 path.
     */
    public void refresh() {
        refreshMode = "down";
        // 加载评价记录
        loadRecords(app.sUser.getUserUUID(), courseNum, fzId, teacherId, courseBeginDate);
    }
}
