/*
 * Shows the documents of a meeting. onCreate reads the meeting id, sets up the title and views,
 * and binds DownloadHandoutsService; only when the service connects is the document list
 * requested. The response and error listeners post to uiHandler: what 1 with the file list fills
 * documents and attaches a HandoutAdapter, and what 2 shows the empty view. The service instance
 * handed to the adapter is whatever downloadService holds when the first list arrives.
 */
package com.talsarel.school.modules.classroom.lineofclass;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.classroom.lineofclass.adapter.HandoutAdapter;
import com.talsarel.school.modules.classroom.lineofclass.bean.UploadedFile;
import com.talsarel.school.request.OnlineCourseResRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.service.DownloadHandoutsService;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class DocumentActivity extends BaseActivity {

    private PullToRefreshListView pullListView;

    private String meetingId;//会议ID

    private List<UploadedFile> documents = new ArrayList<>();

    private HandoutAdapter adapter;

    private DownloadHandoutsService downloadService;

    private RelativeLayout emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interaction_document);

        // Null if the launching intent has no "meetingid" extra.
        meetingId = getIntent().getStringExtra("meetingid");

        initTitleBar();

        // Connection callbacks arrive on the main thread after onCreate returns, so the views
        // found in initView exist before any load starts.
        bindDownloadService();

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the bindService call made in onCreate.
        unbindService(mServiceConn);
    }

    private void initView() {
        pullListView = (PullToRefreshListView) findViewById(R.id.listview);
        emptyView = (RelativeLayout) findViewById(R.id.rl_empty);
        // Pull-to-refresh is off; the list loads only when the service connects.
        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    public ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            downloadService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadService = ((DownloadHandoutsService.DownloadBinder) service).getService();
            // Each connection triggers a fresh load, so reconnecting reloads the list.
            loadDocuments(schoolApplication.getCurrentUserId(), meetingId);
        }
    };

    private void bindDownloadService() {
        Intent i = new Intent(context, DownloadHandoutsService.class);
        bindService(i, mServiceConn, BIND_AUTO_CREATE);
    }

    private void loadDocuments(String userId, String meetingId) {
        final OnlineCourseResRequest request = new OnlineCourseResRequest(userId, meetingId);
        IResponseListener listener = new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
                PagedListResponse docs = (PagedListResponse) response;
                List<UploadedFile> allFiles = new ArrayList<>();
                allFiles.clear();
                // A null item list is treated as "no courseware"; an empty but non-null list still
                // goes through what 1 and shows an empty list without the empty view.
                if (docs.items != null) {
                    for (UploadedFile item : (List<UploadedFile>) docs.items) {
                        allFiles.add(item);
                    }
                    uiHandler.sendMessage(uiHandler.obtainMessage(1, allFiles));
                } else {
                    uiHandler.sendMessage(uiHandler.obtainMessage(2, getResString(R.string.No) + getResString(R.string.Courseware)));
                }
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable runnable) {
                if (error != null) {
                    int errorType = error.getErrorType();
                    // Error type 100005 is reported the same way as a null item list; other errors
                    // carry the server's description, and a null error posts nothing.
                    if (errorType == 100005) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(2, getResString(R.string.No) + getResString(R.string.Courseware)));
                    } else {
                        uiHandler.sendMessage(uiHandler.obtainMessage(2, error.getErrorDesc()));
                    }
                }
            }
        };

        ClientSession.getInstance().asynGetResponse(request, listener, errorListener);
    }

    Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The same documents list is refilled in place, and the adapter is built with
                    // it only on the first load.
                    documents.clear();
                    documents.addAll((ArrayList<UploadedFile>) msg.obj);
                    if (adapter == null) {
                        adapter = new HandoutAdapter(documents, context, downloadService);
                    }
                    // The adapter is set again on every load, which rebinds the list to the new
                    // contents.
                    pullListView.setAdapter(adapter);
                    break;

                case 2:
                    // Only the empty view is shown; the list keeps any documents it already had.
                    emptyView.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }
    };

    private void initTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleNavBarView.setMessage("文档");
    }
}
