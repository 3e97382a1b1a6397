/*
 * Shows a paged pull-to-refresh list of process records requested with status code "3", and opens
 * ProcessRecordActivity for a tapped row. A pull-down or onResume asks for page 1 and replaces the
 * rows, while a pull-up raises pageNum and asks for the next page so it can be appended. loadData
 * starts an asynchronous request whose callbacks only post a message. The handler then applies
 * that message to dataList, the adapter and the list view on the thread that built the fragment.
 * pageNum and dataList are shared by the pull listeners, the callbacks and the handler, and
 * pageNum is stepped back when a pull-up brings no rows or fails.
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
import com.talsarel.school.teacher.operations.warning.adapter.AlreadyProcessedAdapter;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.teacher.entitys.ProcessData;
import com.talsarel.school.teacher.operations.warning.activity.ProcessRecordActivity;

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

public class AlreadyProcessFragment extends Fragment {

    /**
     * The host activity, saved in onAttach and used for the adapter, the toasts and the detail
     * intent.
     */
    private Context context;
    private PullToRefreshListView listView;
    private AlreadyProcessedAdapter adapter;
    /**
     * Rows currently shown: cleared and refilled on a refresh, appended to on load-more, and
     * indexed by the click handler with the tapped position.
     */
    private List<ProcessData> dataList = new ArrayList<>();
    /**
     * Last page requested: 1 after a refresh, raised by one for each pull-up, and lowered again
     * when that page is empty or fails.
     */
    private int pageNum = 1;
    /**
     * Set by the pull listeners, but loadData gets the mode as a parameter, so each callback uses
     * the mode that was current when its request was made.
     */
    private String loadMode = "down";

    /**
     * 加载数据
     *
     * @param pageNum:     页码
     * @param loadModeStr: 上拉下拉模式
     */
    private void loadData(final int pageNum, final String loadModeStr) {
        // The second argument selects which group of records is returned; the other two fragments
        // in this package pass "1" and "2".
        ProcessListRequest request = new ProcessListRequest(pageNum, "3");
        IResponseListener ir = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse out, BaseHttpRequest in, ControlRunnable control) {
                // This cast is unchecked, so the session must deliver a PagedListResponse for this
                // request.
                PagedListResponse response = (PagedListResponse) out;
                List<ProcessData> tempDataList = new ArrayList<>();
                tempDataList = response.items;
                // The items are posted rather than applied here, so the list and adapter are only
                // touched on the handler's thread. A what of 0 means replace and 1 means append.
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
                    // The mode is sent as msg.obj so that case 2 can tell whether a page increment
                    // has to be undone.
                    handler.sendMessage(handler.obtainMessage(2, loadModeStr));
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, ir, ie, null);

    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that
     * constructed the fragment. msg.obj holds the item list for cases 0 and 1, and the load mode
     * for case 2.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: //下拉刷新
                    ArrayList<ProcessData> temp = (ArrayList<ProcessData>) msg.obj;
                    // An empty result clears the rows already shown and ends the refresh.
                    if (temp.size() == 0) {
                        dataList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        listView.onRefreshComplete();
                    } else {
                        dataList.clear();
                        dataList.addAll((ArrayList<ProcessData>) msg.obj);
                        // A fresh adapter is built around dataList and set on the list whenever a
                        // refresh brings rows. Until the first such refresh, adapter stays null,
                        // and the other branches skip notifyDataSetChanged.
                        adapter = null;
                        adapter = new AlreadyProcessedAdapter(context, dataList);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        listView.onRefreshComplete();
                    }
                    break;

                case 1: //上拉加载更多
                    ArrayList<ProcessData> moreTemp = (ArrayList<ProcessData>) msg.obj;
                    if (moreTemp.size() == 0) {
                        ToastUtils.showCustomTextToast(context, "没有更多加载结果");
                        // Undoes the pull-up increment so the next pull-up asks for the same page
                        // again. For example, an empty page 3 puts pageNum back to 2, and the next
                        // pull asks for 3 again.
                        pageNum--;
                    } else {
                        dataList.addAll((ArrayList<ProcessData>) msg.obj);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // Called on both branches so every pull-up is closed, whether or not rows
                    // arrived.
                    listView.onRefreshComplete();
                    break;

                case 2: //网络问题
                    ToastUtils.showCustomTextToast(context, "您当前的网络好像有问题");
                    // Only a pull-up changed pageNum, so only a pull-up is rolled back. For
                    // example, a failed request for page 3 returns pageNum to 2, while a failed
                    // refresh leaves it at 1.
                    if ("up".equals(msg.obj)) {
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
        View view = inflater.inflate(R.layout.fragment_already_process, null);

        listView = view.findViewById(R.id.listview);
        // BOTH enables the pull-down and pull-up callbacks set just below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);            // 设置上拉加载和下拉刷新
        pageNum = 1;
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {    // 下拉刷新
                loadMode = "down";
                // Reset before loading, so a refresh always starts from the first page however
                // deep load-more had gone.
                pageNum = 1;
                loadData(pageNum, loadMode);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {     // 上拉加载更多
                loadMode = "up";
                // Raised before the request so loadData asks for the next page; the handler lowers
                // it again if that page is empty or fails.
                pageNum++;
                loadData(pageNum, loadMode);
            }
        });

        //ListView条目点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context,ProcessRecordActivity.class);
                // ProcessData must be Serializable or this cast throws. The list position indexes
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
        // Every resume reloads page 1 and replaces the rows, for instance on returning from
        // ProcessRecordActivity.
        pageNum = 1;
        loadData(pageNum, "down");
    }
}
