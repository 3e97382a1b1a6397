/*
 * Shows the courseware list for one section. onCreate reads the section and teacher ids from the
 * intent, builds the title bar and binds the handouts download service. The list request is only
 * sent once that service connects, so the adapter is built with the service reference already set.
 * Network callbacks post their results to the handler, which either refills the shared videos list
 * and sets the adapter or shows a toast. onDestroy releases the binding made in onCreate.
 */
package com.talsarel.school.modules.course.chapter.courseware;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.gaojiao.CourseVideo;
import com.talsarel.school.modules.course.adapter.CoursewareAdapter;
import com.talsarel.school.modules.course.request.CourseVideoRequest2;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.service.DownloadHandoutsService;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class ChapterCourseWareActivity extends BaseActivity {

    private ListView                 listView;
    private String                   sectionId;
    /**
     * Set when the service connects and cleared when it disconnects; its value at the first
     * successful load is the one handed to the adapter.
     */
    private DownloadHandoutsService  downloadService;
    private CoursewareAdapter        adapter;
    /**
     * Backing list given to the adapter; each successful load clears and refills this same object
     * instead of replacing it.
     */
    private List<CourseVideo>        videos = new ArrayList<>();
    private String teacherId;

    /**
     * Connecting is what starts the courseware load, so the list never loads before
     * downloadService is set.
     */
    public ServiceConnection mServiceConn  = new ServiceConnection() {

                                               @Override
                                               public void onServiceDisconnected(ComponentName name) {
                                                   downloadService = null;
                                               }

                                               @Override
                                               public void onServiceConnected(ComponentName name, IBinder service) {
                                                   downloadService = ((DownloadHandoutsService.DownloadBinder) service)
                                                           .getService();
                                                   loadCourseWare(schoolApplication.getCurrentUserId(), sectionId);
                                               }
                                           };

    /**
     * Created on the UI thread at field init, so handleMessage runs there; the network callbacks
     * pass data through it instead of touching views. what 1 carries a list of CourseVideo, what 2
     * carries toast text.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    videos.clear();
                    videos.addAll((ArrayList<CourseVideo>) msg.obj);
                    // The adapter is built only on the first success. Later loads reuse it, with
                    // its captured service and teacher id, and see the new rows through the shared
                    // list.
                    if (adapter == null) {
                        adapter = new CoursewareAdapter(context, videos,
                                downloadService, teacherId);
                    }
                    // Setting the adapter again on every load makes the ListView re-read the
                    // refilled list.
                    listView.setAdapter(adapter);
                    break;
                case 2:
                    ToastUtils.showCustomTextToast(context, msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 加载课件信息
     */
    private void loadCourseWare(String userId, String section_id) {
        CourseVideoRequest2 request = new CourseVideoRequest2(userId, section_id);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
                final PagedListResponse resp = (PagedListResponse) response;
                // A fresh list per response, so the field list is only changed when the handler
                // copies from it on the UI thread.
                List<CourseVideo> videos = new ArrayList<>();
                videos.clear();
                List<?> item = resp.items;
                // A null items list is reported with the same joined No and Courseware text as
                // error type 100005.
                if(item != null){
                    for (CourseVideo video : (List<CourseVideo>)item) {
                        videos.add(video);
                    }
                    handler.sendMessage(handler.obtainMessage(1, videos));
                }else{
                    handler.sendMessage(handler.obtainMessage(2, getResString(R.string.No) + getResString(R.string.Courseware)));
                }
            }
        };

        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse movieErrorResponse, BaseHttpRequest request, ControlRunnable runnable) {
                // A null error response posts nothing, so the list stays as it was and no toast
                // appears.
                if (movieErrorResponse != null) {
                    if (movieErrorResponse.getErrorType() == 100005) {
                        handler.sendMessage(handler.obtainMessage(2, getResString(R.string.No) + getResString(R.string.Courseware)));
                    } else {
                        handler.sendMessage(handler.obtainMessage(2, movieErrorResponse.getErrorDesc()));
                    }
                }
            }
        };

        ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
    }
    private void bindDownloadService() {
        Intent intent = new Intent(context, DownloadHandoutsService.class);
        bindService(intent, mServiceConn, BIND_AUTO_CREATE);
    }
    private void initTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage(getResString(R.string.Courseware));
        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleNavBarView.setOkButtonVisibility(View.GONE);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courseware);
        sectionId = this.getIntent().getStringExtra("sectionId");
        teacherId = this.getIntent().getStringExtra("teacher_id");
        listView = (ListView) findViewById(R.id.courseware_lv);

        initTitleBar();
        bindDownloadService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in onCreate; onServiceDisconnected is not called for an
        // unbind, so downloadService keeps its last value.
        unbindService(mServiceConn);
    }

}
