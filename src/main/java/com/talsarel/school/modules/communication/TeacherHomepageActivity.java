/*
 * Shows a teacher's details and the teacher's course list in pages of 10. The teacher User and a
 * flag come from the intent. The activity starts and binds DownloadHandoutsService and passes the
 * service to the adapter once it connects. Pull-down reloads from offset 0 and pull-up fetches the
 * next page. RefreshResponseListener and RefreshResultRunnable update the package-private courses,
 * offset and adapter fields. The pull handlers end the refresh indicator with a Handler message
 * sent right after the request is issued, not when the response arrives.
 */
package com.talsarel.school.modules.communication;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.TeacherCourse;
import com.talsarel.school.entitys.User;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.h.courselist.TeacherCourseListRequest;
import com.talsarel.school.h.account.UserLookupRequest;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.communication.adapter.TeacherHomepageAdapter;
import com.talsarel.school.service.DownloadHandoutsService;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class TeacherHomepageActivity extends BaseActivity {

    private PullToRefreshListView listView;

    private ViewGroup noPermissionsLayout;
    private TextView noPermissionsText;

    TeacherHomepageAdapter adapter;
    private DownloadHandoutsService downloadService;

    private int flag = 0;
    private User teacher;
    private List<User> users = new ArrayList<>();
    List<TeacherCourse> courses = new ArrayList<>();

    /**
     * Offset of the next page to request; RefreshResultRunnable advances it and loadCourses(false)
     * resets it.
     */
    int offset = 0;

    private void loadCourses(boolean loadMore) {
        if (!loadMore) {
            offset = 0;
        }
        // Offset and page size are sent as strings. Two load-mores after a refresh request offsets
        // 10 and then 20. teacher must be non-null.
        ClientSession.getInstance().asynGetResponse(new TeacherCourseListRequest(schoolApplication.sUser.getId(), offset + "", "10", teacher.getId()), new RefreshResponseListener(this, loadMore));
    }

    private void loadTeacher() {
        ClientSession.getInstance().asynGetResponse(new UserLookupRequest(schoolApplication.sUser.getId(), teacher.getId()), new IResponseListener() {
            @Override
            public void onResponse(final BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
                MainThreadHandler.getHandlerPostUI(new Runnable() {
                    @Override
                    public void run() {
                        // After each response, users holds exactly this one looked-up teacher.
                        User teacher = (User) ((ObjectResponse) response).data;
                        users.clear();
                        users.add(teacher);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void initViews() {
        flag = getIntent().getIntExtra("flag", 0);
        teacher = (User) getIntent().getSerializableExtra("user");

        noPermissionsLayout = findViewById(R.id.noPermissionsLayout);
        noPermissionsLayout.setVisibility(View.GONE);

        noPermissionsText = findViewById(R.id.noPermissionsTextView);
        noPermissionsText.setText("该老师没有公开课表");

        listView = findViewById(R.id.listView);
        ListView refreshableView = listView.getRefreshableView();
        refreshableView.setDividerHeight(10);
        refreshableView.setDivider(null);
        // BOTH enables the pull-down and pull-up callbacks set in setRefreshListener.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        // Binding completes later, so downloadService is still null here; onServiceConnected
        // passes the service to the adapter afterwards.
        adapter = new TeacherHomepageAdapter(context, courses, users, flag, downloadService);
        listView.setAdapter(adapter);

        setRefreshListener();
        setCancelListener();

        loadTeacher();

        loadCourses(false);
    }

    private void bindDownloadService() {
        Intent intent = new Intent(context, DownloadHandoutsService.class);
        // This binding is released by unbindService in onDestroy.
        context.bindService(intent, mServiceConn, BIND_AUTO_CREATE);
    }

    private void setRefreshListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadCourses(false);
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadCourses(true);
                handler.sendEmptyMessage(0);
            }
        });
    }

    private void setCancelListener() {
        ImageView imageView = findViewById(R.id.cancelImageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeacherHomepageActivity.this.finish();
            }
        });
    }

    public ServiceConnection mServiceConn = new ServiceConnection() {
        // 这个方法是当绑定服务的时候调⽤。如果服务此时没有启动的话，会先调⽤服务的onCreate⽅法，然后在调⽤此
        // ⽅法，参数则是onBind⽅法返回的IBinder对象。这个⽅法在UI线程中执⾏。
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadService = ((DownloadHandoutsService.DownloadBinder) service).getService();
            // The null check covers a connection that arrives before the adapter exists.
            if (adapter != null) {
                adapter.setService(downloadService);
            }
        }

        // 当绑定的服务出现异常中断的时候调⽤。(被杀死)
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the activity's field is cleared; the adapter keeps whatever service it was
            // given.
            downloadService = null;
        }
    };

    private void startDownloadService() {
        startService(new Intent(this, DownloadHandoutsService.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);

        // The service is started as well as bound, so unbinding in onDestroy does not by itself
        // stop it. Binding happens before initViews reads downloadService.
        startDownloadService();
        bindDownloadService();

        initViews();
    }

    /**
     * 页面销毁前回调的方法
     */
    @Override
    protected void onDestroy() {
        // 解除绑定服务的时候调用
        context.unbindService(mServiceConn);
        super.onDestroy();
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                // Message 0 ends the pull-to-refresh animation for either pull direction.
                listView.onRefreshComplete();
            }
            return false;
        }
    });

}
