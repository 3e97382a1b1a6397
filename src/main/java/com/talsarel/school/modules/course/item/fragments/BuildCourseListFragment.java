/*
 * Shows the signed-in user's courses in a pull-to-refresh list and opens a course's detail screen
 * when a row is tapped. Each onResume and each pull calls loadCourses with the user's UUID. The
 * network callback copies the paged items into a new list and posts it to handler, which swaps
 * that list into courses, builds a fresh adapter and ends any running refresh. onAttach must run
 * before onCreateView, because the view code takes the application and the inflater from the
 * stored activity. The courses field is written only by handler and read by the click listener by
 * row position.
 */
package com.talsarel.school.modules.course.item.fragments;

import android.app.Activity;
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
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.BuildCourse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.click.OnSingleItemClickListener;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.course.adapter.BuildCourseAdapter;
import com.talsarel.school.modules.course.request.OpenCourseListRequest;
import com.talsarel.school.modules.course.item.BuildCourseDetailActivity1;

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

public class BuildCourseListFragment extends Fragment {

    /**
     * Set in onAttach. It is the context for inflating views, reading strings, showing toasts and
     * starting the detail activity.
     */
    private Activity activity;

    private PullToRefreshListView listView;

    /**
     * Set to false when the user pulls to refresh.
     */
    private boolean initialLoad = true;
    /**
     * The handler replaces this list after each load, and both the adapter and the click listener read it
     * by position, so it must stay in the same order as the rows shown.
     */
    private List<BuildCourse> courses = new ArrayList<>();

    /**
     * Replaced by a new instance each time message 1 delivers a list.
     */
    private BuildCourseAdapter adapter;

    /**
     * Supplies sUser, whose UUID is sent with every course request.
     */
    private SchoolApplication app;

    public BuildCourseListFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads the stored activity, so it throws if onAttach has not run yet.
        app = (SchoolApplication) activity.getApplicationContext();
        // The view is inflated with a null parent, so the XML root's layout parameters are not
        // generated here.
        View mView = LayoutInflater.from(activity).inflate(R.layout.fragment_build_course, null);

        listView = (PullToRefreshListView)mView.findViewById(R.id.curses_lv);
        initListeners();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the detail screen fetches the list again.
        loadCourses(app.sUser.getUserUUID());
    }

    /**
     * Starts an asynchronous fetch of the course list for userId. Results reach the UI only
     * through handler messages.
     */
    private void loadCourses(String userId) {
        OpenCourseListRequest request = new OpenCourseListRequest(userId);

        IResponseListener iResponseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse baseHttpResponse, BaseHttpRequest baseHttpRequest, ControlRunnable controlRunnable) {
                // The cast assumes this request always answers with a PagedListResponse.
                PagedListResponse pagedListResponse = (PagedListResponse) baseHttpResponse;

                List<BuildCourse> loaded = new ArrayList<>();
                List items = pagedListResponse.items;
                // With null items, an empty list is still posted so old rows are cleared, followed
                // by the no-course toast. A non-null empty list posts only the empty list, with no
                // toast.
                if (items != null) {
                    for (Object bean : items) {
                        loaded.add((BuildCourse) bean);
                    }
                    // UI changes go through the handler. Message 1 replaces courses with the list
                    // in obj and rebuilds the adapter, and message 2 carries the toast text in obj.
                    handler.sendMessage(handler.obtainMessage(1, loaded));
                } else {
                    handler.sendMessage(handler.obtainMessage(1, loaded));
                    handler.sendMessage(handler.obtainMessage(2, activity.getString(R.string.NoCourse)));
                }
            }
        };

        IErrorListener iErrorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest baseHttpRequest, ControlRunnable controlRunnable) {
                if (errorResponse != null) {
                    errorResponse.getErrorType();
                }
            }
        };

        // Uses the four-argument overload with null as the last argument.
        ClientSession.getInstance().asynGetResponse(request, iResponseListener, iErrorListener, null);

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     * Messages posted from the network callback are therefore handled on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The list in obj replaces courses outright, so the rows and the click
                    // positions come from the same list.
                    courses = (List<BuildCourse>) msg.obj;
                    adapter = null;
                    adapter = new BuildCourseAdapter(activity, courses);
                    listView.setAdapter(adapter);
                    // Stops the pull spinner only if one is running, which also covers the first
                    // load from onResume.
                    if (listView.isRefreshing())
                        listView.onRefreshComplete();
                    break;
                case 2:
                    if (listView.isRefreshing())
                        listView.onRefreshComplete();
                    ToastUtils.showCustomTextToast(activity, msg.obj.toString());
                    break;
            }
        }
    };

    private void initListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                initialLoad = false;
                loadCourses(app.sUser.getUserUUID());
                // Completes the refresh right after the request is sent. The loaded rows arrive
                // later through handler message 1.
                listView.onRefreshComplete();
            }
        });
        listView.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position) {
                // A row opens the detail screen only when its cId is non-null and non-empty.
                // Otherwise a toast is shown and nothing is started.
                if (courses.get(position)
                        .getcId() != null
                        && !courses.get(position).getcId().equals("")) {
                    Intent intent = new Intent(activity,
                            BuildCourseDetailActivity1.class);
                    // The cast requires BuildCourse to be Serializable. The detail activity
                    // receives the row under "course" and the string "1" under "flag".
                    intent.putExtra("course", (Serializable) courses.get(position));
                    intent.putExtra("flag", "1");
                    activity.startActivity(intent);
                } else {
                    ToastUtils.showCustomTextToast(activity,"数据正在同步，请稍后再试");
                }
            }
        });
    }

}
