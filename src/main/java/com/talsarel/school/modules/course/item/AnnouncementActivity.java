/*
 * Shows a course's notices in a list. onCreate binds a NoticeAdapter to the notices list and then
 * starts an asynchronous notice request for the current user and the course id taken from the
 * intent. The response listener refills that same list object and posts message 0 through the
 * handler, which tells the adapter to redraw. A null item set or an error posts message 1 instead,
 * and the handler shows a toast for it.
 */
package com.talsarel.school.modules.course.item;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.NoticeData;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.course.adapter.NoticeAdapter;
import com.talsarel.school.modules.course.request.NoticeListRequest;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class AnnouncementActivity extends BaseActivity {
    private String courseId;
    /**
     * Shared state: the response listener refills this object, and the adapter built in onCreate
     * is constructed over the same reference.
     */
    private List<NoticeData> notices = new ArrayList<NoticeData>();// 公告列表
    private NoticeAdapter adapter;
    private ListView listView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);
        listView = (ListView) findViewById(R.id.listview_announcement);
        courseId = this.getIntent().getStringExtra("courseId");
        // The adapter is attached before the request starts because message 0 from the response
        // calls notifyDataSetChanged on it.
        adapter = new NoticeAdapter(this.context, notices);
        listView.setAdapter(adapter);
        loadNotices();
        initTitleBar();
    }

    private void loadNotices() {
        NoticeListRequest request = new NoticeListRequest(schoolApplication.getCurrentUserId(), courseId);
        IResponseListener responseListener = new IResponseListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                PagedListResponse response2 = (PagedListResponse) response;
                // Cleared before copying so that a later response replaces the entries instead of
                // appending to them. When items is null, the list is left empty.
                notices.clear();
                if (response2.items != null) {
                    // Each item is cast to NoticeData, so an item of another type throws
                    // ClassCastException inside the listener.
                    for (Object notice : response2.items) {
                        notices.add((NoticeData) notice);
                    }
                    handler.sendMessage(handler.obtainMessage(0, notices));
                } else {
                    handler.sendMessage(handler.obtainMessage(1, "暂无数据"));
                }
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable controlRunnable) {
                // A null error response posts nothing, so the user sees no message.
                if (response == null)
                    return;
                if (response.getErrorType() == 100005) {
                    handler.sendMessage(handler.obtainMessage(1, response.getErrorDesc()));
                } else {
                    handler.sendMessage(handler.obtainMessage(1, response.getErrorDesc()));
                }
            }
        };
        // The call returns at once, and one of the two listeners runs later with the outcome.
        ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
    }

    private void initTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage("公告");
        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleNavBarView.setOkButtonVisibility(View.GONE);
    }

    /**
     * Created as a field while the activity is constructed, so messages run on the main thread and
     * view updates are made there. Message 0 refreshes the list and message 1 shows a toast; any
     * other code is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    ToastUtils.showCustomTextToast(context, "暂无数据");
                    break;
                default:
                    break;
            }
        }
    };
}
