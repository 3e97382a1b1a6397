/*
 * Lists the current user's exam summaries and opens CourseStatisticalActivity for a tapped entry.
 * init reuses the view_my_wrong layout, turns off pull gestures, binds a TestStatisticsAdapter to
 * examList and calls refreshData. refreshData sends an asynchronous StuExamAbstrRequest whose
 * reply is posted to the main thread, where examList is replaced and the adapter notified. The
 * pull callbacks only close the refresh indicator and never reload.
 */
package com.talsarel.school.modules.mine.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.StuExamAbstr;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.mine.CourseStatisticalActivity;
import com.talsarel.school.modules.mine.adapter.TestStatisticsAdapter;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.h.stuexam.StuExamAbstrRequest;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * @Description:我的更多测试统计
 */

public class TestStatisticsView extends LinearLayout {
    private Context context;
    private SchoolApplication app;

    private PullToRefreshListView refreshList;
    // 适配器
    private TestStatisticsAdapter adapter;

    /**
     * Filled in place by refreshData and read by position in the item click handler, so it must
     * match what the adapter shows.
     */
    private List<StuExamAbstr> examList = new ArrayList<StuExamAbstr>();

    public TestStatisticsView(Context context) {
        super(context);
        init(context);
    }

    public TestStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        app = (SchoolApplication) context.getApplicationContext();
        this.context = context;

        // Same layout as the wrong-question view; R.id.listView must be a PullToRefreshListView
        // for the cast below.
        LayoutInflater.from(context).inflate(R.layout.view_my_wrong, this, true);
        refreshList = (PullToRefreshListView) findViewById(R.id.listView);
        ListView listView = (ListView) refreshList.getRefreshableView();

        listView.setDividerHeight(0);
        listView.setDivider(null);
        // Gestures cannot start a pull while the mode is DISABLED, so the callbacks below only
        // matter if the mode changes.
        refreshList.setMode(PullToRefreshBase.Mode.DISABLED);

        adapter = new TestStatisticsAdapter(this.context, examList);

        refreshList.setAdapter(adapter);
        // 加载数据
        refreshData();
        initListeners();
    }

    private void initListeners() {
        // 下拉刷新 上拉加载
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Posts onRefreshComplete to the UI thread to reset the indicator; no data is
                // fetched.
                MainThreadHandler.getHandlerPostUI(new Runnable() {

                    @Override
                    public void run() {
                        refreshList.onRefreshComplete();
                    }
                });
            }

            // 上拉加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        refreshList.onRefreshComplete();

                    }
                });
            }
        });
        // Item taps open the statistics screen for the matching exam.
        refreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Proceeds only when PreventRepeatedClick returns true, so a fast second tap does
                // not start a second activity.
                if (app.PreventRepeatedClick()) {
                    // The click position is used directly as the index into examList.
                    StuExamAbstr stuExamAbstr = examList.get(position);
                    Intent intent = new Intent(context, CourseStatisticalActivity.class);
                    // Passed under the key "stuExamAbstr"; this putExtra overload requires the
                    // entity to be Serializable or Parcelable.
                    intent.putExtra("stuExamAbstr", stuExamAbstr);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Runs asynchronously; the list is changed only in the posted runnable, never on the
        // response thread.
        ClientSession.getInstance().asynGetResponse(new StuExamAbstrRequest(app.getCurrentUserId()),
                new IResponseListener() {
                    @Override
                    public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
                        MainThreadHandler.getHandlerPostUI(new Runnable() {
                            @Override
                            public void run() {
                                examList.clear();
                                // Casts the reply to PagedListResponse and replaces the old items
                                // rather than appending to them.
                                examList.addAll(((PagedListResponse) response).items);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
    }
}
