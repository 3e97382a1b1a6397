/*
 * Shows records requested with status code "1" in a paged pull-to-refresh list, opens
 * WarnDetailsActivity for a tapped row, and reports the server's total count to the host
 * OperationsActivity. A pull-down or onResume fetches page 1 and replaces the rows; a pull-up
 * raises pageNum and appends the next page. loadData's success callback stores the count in
 * totalCountText and posts the items to the handler, which updates dataList, the adapter and the
 * list. A failed pull-up lowers pageNum inside the error callback itself, before the failure
 * message is posted.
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
import com.talsarel.school.teacher.operations.OperationsActivity;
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

public class ProcessFragment extends Fragment {

    private Context context;
    private PullToRefreshListView listView;
    private ToProcessAdapter adapter;
    /**
     * Rows currently shown. It is the list handed to each new adapter and the one the click
     * handler indexes by position.
     */
    private List<ProcessData> dataList = new ArrayList<>();
    /**
     * Last page requested: 1 after a refresh and raised for each pull-up. A failed pull-up lowers
     * it in the error callback.
     */
    private int pageNum = 1;
    private String loadMode = "down";
    /**
     * Raw count string from the latest successful response. The success callback writes it before
     * posting its message, and the handler parses it for a non-empty refresh.
     */
    private String totalCountText;
    /**
     * The same object as context, cast in onAttach, so that the total can be pushed to the
     * activity's tips view.
     */
    private OperationsActivity operationsActivity;

    /**
     * 加载数据
     *
     * @param pageNum:     页码
     * @param loadModeStr: 上拉下拉模式
     */
    private void loadData(final int pageNum, final String loadModeStr) {
        // "1" selects this list's group of records; the other fragments in this package pass "2"
        // and "3".
        ProcessListRequest request = new ProcessListRequest(pageNum, "1");
        IResponseListener ir = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse out, BaseHttpRequest in, ControlRunnable control) {
                // This cast is unchecked, so the session must return a PagedListResponse for this
                // request.
                PagedListResponse response = (PagedListResponse) out;
                List<ProcessData> tempDataList = new ArrayList<>();
                tempDataList = response.items;
                // Stored on both refresh and load-more responses, but only read after a refresh
                // that brings rows.
                totalCountText = response.count;
                // Posted so that dataList and the adapter are only changed on the handler's
                // thread. A what of 0 replaces the rows and 1 appends them.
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
                    // Only a pull-up raised the page, so a failed refresh leaves pageNum at 1.
                    if (!loadModeStr.equals("down")) {
                        // The parameter shadows the field, so the field is named through
                        // ProcessFragment.this and set to the requested page minus one. For
                        // example, a failed request for page 4 leaves pageNum at 3.
                        ProcessFragment.this.pageNum = pageNum - 1;
                    }
                    // No payload is needed, because the page was already restored above.
                    handler.sendEmptyMessage(2);
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, ir, ie, null);

    }

    /**
     * Uses the Looper of the thread that constructed the fragment. Case 2 only shows a toast and
     * closes the pull, since the page rollback is already done.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: //下拉刷新
                    ArrayList<ProcessData> temp = (ArrayList<ProcessData>) msg.obj;
                    // With no rows, the list is cleared and the activity's count is not updated.
                    if (temp.size() == 0) {
                        dataList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        listView.onRefreshComplete();
                    } else {
                        dataList.clear();
                        dataList.addAll((ArrayList<ProcessData>) msg.obj);
                        // A new adapter wrapping dataList replaces the old one on each non-empty
                        // refresh. Until then adapter is null, which is why the other branches
                        // check it before notifying.
                        adapter = null;
                        adapter = new ToProcessAdapter(context, dataList);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        listView.onRefreshComplete();
                        // Integer.parseInt throws NumberFormatException unless count is a decimal
                        // integer string. The tips view is updated only after the rows are shown.
                        operationsActivity.setTipsTextView(Integer.parseInt(totalCountText));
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
                    // Called on both branches so every pull-up ends its loading state.
                    listView.onRefreshComplete();
                    break;

                case 2: //网络问题
                    ToastUtils.showCustomTextToast(context, "您当前的网络好像有问题");
                    listView.onRefreshComplete();
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // Throws ClassCastException when attached to any host other than OperationsActivity.
        operationsActivity = (OperationsActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_process, null);

        listView = view.findViewById(R.id.listview);
        listView.setMode(PullToRefreshBase.Mode.BOTH);            // 设置上拉加载和下拉刷新
        pageNum = 1;
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {    // 下拉刷新
                loadMode = "down";
                // Reset so that a refresh always starts from page 1, whatever depth load-more had
                // reached.
                pageNum = 1;
                loadData(pageNum, loadMode);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {     // 上拉加载更多
                loadMode = "up";
                // Raised before the request so loadData asks for the next page.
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
        // Each resume reloads page 1, which replaces the rows and refreshes the activity's count.
        pageNum = 1;
        loadData(pageNum, "down");
    }
}
