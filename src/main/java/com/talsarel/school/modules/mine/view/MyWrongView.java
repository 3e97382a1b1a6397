/*
 * Shows the current user's wrong-question summaries in a list backed by wrongList. init inflates
 * the layout, turns off pull gestures, binds a MyWrongAdapter (also given the MineFragment
 * callback) and immediately calls refreshData. refreshData sends an asynchronous
 * StuErrAbstrRequest for the user id; the reply is posted to the main thread, where the list
 * contents are replaced and the adapter notified. onActivityResult just triggers another refresh.
 */
package com.talsarel.school.modules.mine.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.StuErrAbstr;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.mine.MineFragment;
import com.talsarel.school.modules.mine.adapter.MyWrongAdapter;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.h.stuexam.StuErrAbstrRequest;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * @Description:我的错题视图
 */

public class MyWrongView extends LinearLayout {
    private Context context;
    private MineFragment callback;
    private SchoolApplication app;

    private PullToRefreshListView refreshList;
    // 适配器
    private MyWrongAdapter adapter;

    /**
     * Filled in place by refreshData; this same instance is handed to the adapter in init.
     */
    private List<StuErrAbstr> wrongList = new ArrayList<StuErrAbstr>();

    public MyWrongView(Context context, MineFragment callback) {
        super(context);
        this.callback = callback;
        init(context);
    }

    /**
     * With this constructor callback stays null, and that null is what the adapter receives.
     */
    public MyWrongView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        app = (SchoolApplication) context.getApplicationContext();
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.view_my_wrong, this, true);

        refreshList = (PullToRefreshListView) findViewById(R.id.listView);
        ListView listView = (ListView) refreshList.getRefreshableView();

        listView.setDividerHeight(0);
        listView.setDivider(null);
        // With the mode DISABLED, pull gestures do not fire the listener registered below.
        refreshList.setMode(PullToRefreshBase.Mode.DISABLED);

        adapter = new MyWrongAdapter(this.context, wrongList, callback);

        refreshList.setAdapter(adapter);

        // 加载数据
        refreshData();
        initRefreshListener();
    }

    /**
     * Both callbacks are empty, so a refresh can only come from refreshData.
     */
    private void initRefreshListener() {
        // 下拉刷新 上拉加载
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            // 上拉加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    /**
     * Ignores its arguments, so any result, including a cancelled one, reloads the list.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        refreshData();
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // The list and adapter are touched only inside the runnable posted through
        // MainThreadHandler.getHandlerPostUI.
        ClientSession.getInstance().asynGetResponse(new StuErrAbstrRequest(app.getCurrentUserId()),
                new IResponseListener() {
                    @Override
                    public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
                        MainThreadHandler.getHandlerPostUI(new Runnable() {
                            @Override
                            public void run() {
                                wrongList.clear();
                                // Casts the reply to PagedListResponse; clearing first keeps
                                // repeated refreshes from accumulating duplicate rows.
                                wrongList.addAll(((PagedListResponse) response).items);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
    }
}
