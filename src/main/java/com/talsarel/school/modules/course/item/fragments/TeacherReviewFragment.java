/*
 * Shows the reviews that a teacher, named in the arguments, gave the current user for one course.
 * onCreateView reads courseId and teacher_name from the arguments, puts the teacher's name in the
 * title, disables pull-to-refresh and requests the reviews once. The network callback copies the
 * items into a new list and posts it to handler, which copies them into reviews and sets a fresh
 * adapter. Missing items or an error post message 3 with a toast text instead.
 */
package com.talsarel.school.modules.course.item.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.PingJiaMine;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.course.adapter.PingJiaMineAdapter;
import com.talsarel.school.modules.course.request.PingJiaMineRequest;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

/**
 * Description: 老师对我的评价
 */
public class TeacherReviewFragment extends Fragment {

    /**
     * Set only by onAttach(Activity). onCreateView reads it for the application and resources.
     */
    private Context context;
    private SchoolApplication app;
    private PullToRefreshListView listView;

    private List<PingJiaMine> reviews = new ArrayList<>();

    private PingJiaMineAdapter adapter;

    /**
     * Read from the fragment arguments. Both stay null when there are no arguments, and string
     * concatenation then starts the title with "null".
     */
    private String courseId;
    private String teacherName;

    // 控件
    private TextView titleView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = (SchoolApplication) context.getApplicationContext();

        Bundle bundle = getArguments();
        if (bundle != null) {
            courseId = bundle.getString("courseId");
            teacherName = bundle.getString("teacher_name");
        }

        View mView = inflater.inflate(R.layout.fragment_pj_mine, null);
        titleView = (TextView) mView.findViewById(R.id.teacher_tv);
        titleView.setText(teacherName+"老师对我的评价");
        listView = (PullToRefreshListView) mView.findViewById(R.id.listview);
        // With pull disabled, the request made here is the only load.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The request is keyed by the application's current user id and the course id from the
        // arguments.
        loadReviews(app.getCurrentUserId(), courseId);
        return mView;
    }

    private void loadReviews(String userId, String couserId) {
        PingJiaMineRequest request = new PingJiaMineRequest(userId, couserId);

        IResponseListener iResponseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse baseHttpResponse, BaseHttpRequest baseHttpRequest, ControlRunnable controlRunnable) {
                PagedListResponse pagedListResponse = (PagedListResponse) baseHttpResponse;
                // A new list per response is handed to handler in obj.
                ArrayList<PingJiaMine> courses = new ArrayList<PingJiaMine>();
                courses.clear();
                List items = pagedListResponse.items;
                // Null items post message 3 with the no-data text. A non-null empty list posts
                // message 1 and shows an empty list with no toast.
                if (items != null) {
                    for (Object bean : items) {
                        courses.add((PingJiaMine) bean);
                    }
                    handler.sendMessage(handler.obtainMessage(1, courses));
                }else {
                    handler.sendMessage(handler.obtainMessage(3, app.getResources().getString(R.string.NoData)));
                }
            }
        };

        IErrorListener iErrorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest baseHttpRequest, ControlRunnable controlRunnable) {
                if (errorResponse != null) {
                    int errorType = errorResponse.getErrorType();
                    // Error type 100005 shows the no-data text, and any other type shows the
                    // server's description. A null error posts nothing.
                    if(errorType == 100005){// 没有数据
                        handler.sendMessage(handler.obtainMessage(3, app.getResources().getString(R.string.NoData)));
                    }else {
                    	handler.sendMessage(handler.obtainMessage(3, errorResponse.getErrorDesc()));
                    }
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, iResponseListener, iErrorListener);
    }

    /**
     * Handles message 1 (a list in obj) and message 3 (a toast text in obj). Other codes are
     * ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The loaded items are copied into the existing reviews list, which is then
                    // handed to the new adapter.
                    reviews.clear();
                    reviews.addAll((ArrayList<PingJiaMine>) msg.obj);
                    adapter = null;
                    adapter = new PingJiaMineAdapter(context, reviews);
                    listView.setAdapter(adapter);
                    break;
                case 3:
                    ToastUtils.showCustomTextToast(context,msg.obj.toString());
                    // Ends the refresh state after the toast is shown.
                    listView.onRefreshComplete();
                    break;
            }
        }
    };
}
