/*
 * Shows records requested with status code "2" in a paged pull-to-refresh list and opens
 * WarnDetailsActivity for a tapped row. A pull-down or onResume asks for page 1 and replaces the
 * rows; a pull-up raises pageNum and appends the next page. loadData's callbacks hand either the
 * item list or, on failure, the load mode to the handler. The handler updates dataList, the
 * adapter and the list view on the thread that built the fragment. The handler steps pageNum back
 * when a non-refresh load fails.
 */
package com.talsarel.school.teacher.operations.process;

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
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talsarel.school.R;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.net.request.ProcessListRequest;
import com.talsarel.school.teacher.operations.warning.adapter.ToProcessAdapter;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.teacher.entitys.ProcessData;
import com.talsarel.school.teacher.operations.warning.activity.WarnDetailsActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class ProcessingFragment extends Fragment {

    private Context context;
    private PullToRefreshListView listView;
    private ToProcessAdapter adapter;
    /**
     * Rows currently shown. It is the list passed to each new adapter and the one indexed by the
     * click handler.
     */
    private List<ProcessData> dataList = new ArrayList<>();
    /**
     * Last page requested: 1 after a refresh, raised for each pull-up, and lowered again when that
     * load fails.
     */
    private int pageNum = 1;
    /**
     * Written by the pull listeners, while each request keeps its own copy of the mode through the
     * loadModeStr parameter.
     */
    private String loadMode = "down";

    /**
     * 加载数据
     *
     * @param pageNum:     页码
     * @param loadModeStr: 上拉下拉模式
     */
    private void loadData(final int pageNum, final String loadModeStr) {
        // "2" selects this list's group of records; the other fragments in this package pass "1"
        // and "3".
        ProcessListRequest request = new ProcessListRequest(pageNum, "2");
        IResponseListener ir = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse out, BaseHttpRequest in, ControlRunnable control) {
                // This cast is unchecked, so the session must return a PagedListResponse for this
                // request.
                PagedListResponse response = (PagedListResponse) out;
                List<ProcessData> tempDataList = new ArrayList<>();
                tempDataList = response.items;
                // The items are posted so that the list is only changed on the handler's thread. A
                // what of 0 means replace and 1 means append.
                if (loadModeStr.equals("down")) {
                    handler.sendMessage(handler.obtainMessage(0, tempDataList));
                } else {
                    handler.sendMessage(handler.obtainMessage(1, tempDataList));
                }
            }
        };

        IErrorListener ie = new IErrorListener() {
            @Override
            public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable control) {
                if (error != null) {
                    // The mode is sent along so that case 2 can decide whether to undo the page
                    // increment.
                    handler.sendMessage(handler.obtainMessage(2, loadModeStr));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, ir, ie, null);

    }


    /**
     * Bound to the Looper of the thread that constructed the fragment. msg.obj is the item list in
     * cases 0 and 1, and the load mode in case 2.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: //下拉刷新
                    ArrayList<ProcessData> temp = (ArrayList<ProcessData>) msg.obj;
                    // A refresh that returns no rows clears the list.
                    if (temp.size() == 0) {
                        dataList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        listView.onRefreshComplete();
                    } else {
                        dataList.clear();
                        dataList.addAll((ArrayList<ProcessData>) msg.obj);
                        // A new adapter around dataList is set on each non-empty refresh. Before
                        // the first one, adapter is null, so the other branches check it before
                        // notifying.
                        adapter = null;
                        adapter = new ToProcessAdapter(context, dataList);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        listView.onRefreshComplete();
                    }
                    break;

                case 1: //上拉加载更多
                    ArrayList<ProcessData> moreTemp = (ArrayList<ProcessData>) msg.obj;
                    if (moreTemp.size() == 0) {
                        ToastUtils.showCustomTextToast(context, "没有更多加载结果");
                    } else {
                        dataList.addAll((ArrayList<ProcessData>) msg.obj);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // Closes the pull on both branches, whether or not rows were appended.
                    listView.onRefreshComplete();
                    break;

                case 2: //网络问题
                    ToastUtils.showCustomTextToast(context, "您当前的网络好像有问题");
                    // Any mode other than "down" counts as a pull-up. For example, a failed
                    // request for page 3 returns pageNum to 2, so the next pull asks for page 3
                    // again.
                    if (!"down".equals(msg.obj)) {
                        pageNum--;
                    }
                    listView.onRefreshComplete();
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_processing, null);

        listView = view.findViewById(R.id.listview);
        listView.setMode(PullToRefreshBase.Mode.BOTH);            // 设置上拉加载和下拉刷新
        // Starts at the first page each time the view is created.
        pageNum = 1;
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {    // 下拉刷新
                loadMode = "down";
                // Reset so a refresh always starts from page 1, however deep load-more had gone.
                pageNum = 1;
                loadData(pageNum, loadMode);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {     // 上拉加载更多
                loadMode = "up";
                // Raised before the request so loadData asks for the next page; case 2 lowers it
                // if the request fails.
                pageNum++;
                loadData(pageNum, loadMode);
            }
        });

        //ListView条目点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context,WarnDetailsActivity.class);
                // ProcessData must be Serializable or this cast throws. The position indexes
                // dataList directly.
                intent.putExtra("process",(Serializable) dataList.get(position));
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1 and replaces the rows, for instance after returning from
        // WarnDetailsActivity.
        pageNum = 1;
        loadData(pageNum, "down");
    }
}
