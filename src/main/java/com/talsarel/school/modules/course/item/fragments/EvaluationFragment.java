/*
 * Shows a pull-to-refresh list of evaluation entries for one course, teacher, term and group taken
 * from the fragment arguments. loadEvaluations sends an asynchronous request, and its listeners
 * turn the reply into a Handler message. handleMessage then replaces or appends the list, drops
 * entries whose status_time is "1", and rebinds or refreshes the adapter. The first load runs from
 * onCreateView and later ones from a pull-down or notificationView, so context, application and
 * listView must already be set when any reply is handled.
 */
package com.talsarel.school.modules.course.item.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.PingJiaContent;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.course.adapter.EvaluationAdapter2;
import com.talsarel.school.modules.course.request.PingJiaContentRequest;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.ToastUtils;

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
 * 类说明：评教
 */
public class EvaluationFragment extends Fragment {

    /**
     * Set in onAttach to the host activity and used for the application object, resources, toasts
     * and the adapter.
     */
    private android.content.Context context;
    private PullToRefreshListView listView;
    private SchoolApplication application;

    private List<PingJiaContent> evaluations = new ArrayList<PingJiaContent>();
    private List<PingJiaContent> cacheEvaluations = new ArrayList<PingJiaContent>();
    private EvaluationAdapter2 adapter;
    private String selectCourseId, courseId, teacherId, semesterId, courseNum, fzId;
    /**
     * Chooses how the next successful reply is applied: "down" replaces the list (what=1), and any
     * other value appends to it (what=2).
     */
    private String mode = "down";

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment; network replies reach the list only through its messages.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Replace: copy the reply into the shared list, then remove every entry with
                // status_time "1". The index steps back after each removal so the entry shifted
                // into that slot is not skipped; with statuses ["0","1","1"], index 1 is removed
                // twice and only the first entry stays. A new adapter is built and set each time.
                case 1:
                    evaluations.clear();
                    evaluations.addAll((ArrayList<PingJiaContent>) msg.obj);
                    adapter = null;
                    for (int i = 0; i < evaluations.size(); i++) {
                        if (evaluations.get(i).getStatus_time().equals("1")) {
                            evaluations.remove(i);
                            i--;
                        }
                    }
                    adapter = new EvaluationAdapter2(context, evaluations);
                    listView.setAdapter(adapter);
                    break;
                // Append: the same filter runs over the whole list, and notifyDataSetChanged
                // relies on an adapter created by an earlier what=1 or what=3 message.
                case 2:
                    evaluations.addAll((ArrayList<PingJiaContent>) msg.obj);
                    for (int i = 0; i < evaluations.size(); i++) {
                        if (evaluations.get(i).getStatus_time().equals("1")) {
                            evaluations.remove(i);
                            i--;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                // Empty or failed load: clears the list behind a fresh adapter and always shows
                // the NoData text, whatever text msg.obj carries.
                case 3:
                    evaluations.clear();
                    adapter = null;
                    adapter = new EvaluationAdapter2(context, evaluations);
                    listView.setAdapter(adapter);
                    ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.NoData));
                    break;
            }
        }
    };

    /**
     * Every caller in this class passes "1" for both pageNo and num; the request constructor takes
     * fz_id before semester_id, unlike this method's parameter order.
     */
    private void loadEvaluations(String userId, final String courseId, String teacherId, String semester_id, String fz_id,
                                 String pageNo, String num) {
        final PingJiaContentRequest request = new PingJiaContentRequest(userId, courseId, teacherId, fz_id, semester_id,
            pageNo, num);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable cancelableRnnable) {
                final PagedListResponse rs = (PagedListResponse) response;
                // A local list that shadows the field, so the reply is built apart from the shared
                // list and handed to the handler as msg.obj.
                List<PingJiaContent> evaluations = new ArrayList<>();
                evaluations.clear();
                if (rs.items != null) {
                    for (Object object : rs.items) {
                        evaluations.add((PingJiaContent) object);
                    }
                    if ("down".equals(mode)) {
                        handler.sendMessage(handler.obtainMessage(1, evaluations));
                    } else {
                        handler.sendMessage(handler.obtainMessage(2, evaluations));
                    }
                } else {
                    // A null item list counts as no data.
                    handler.sendMessage(handler.obtainMessage(3, context.getResources().getString(R.string.NoData)));
                }
            }
        };
        IErrorListener errorListener = new IErrorListener() {
            @Override
            public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable cancelableRnnable) {
                // A null error sends nothing and leaves the list as it was. Error type 100005
                // sends the NoData text and other types send the server description, though case 3
                // shows NoData either way.
                if (error != null) {
                    if (error.getErrorType() == 100005) {
                        handler.sendMessage(handler.obtainMessage(3, context.getResources().getString(R.string.NoData)));
                    } else {
                        handler.sendMessage(handler.obtainMessage(3, error.getErrorDesc()));
                    }
                }
            }
        };
        ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);
    }

    private void setupRefresh() {
        // OnRefreshListener2 gives separate callbacks for the two pull directions enabled by
        // Mode.BOTH.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloads the first page and marks it to replace the list. onRefreshComplete runs
                // right after the asynchronous request is sent, so the indicator closes before the
                // reply arrives.
                mode = "down";
                loadEvaluations(application.sUser.getUserUUID(), courseNum, teacherId, semesterId, fzId, "1", "1");
                listView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling up sends no request; it only shows the no-data message.
                ToastUtils.showCustomTextToast(context, getResources().getString(R.string.NoData));
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * Public reload of the first page with the current arguments; it keeps whichever mode was last
     * set.
     */
    public void notificationView() {
        loadEvaluations(application.sUser.getUserUUID(), courseNum, teacherId, semesterId, fzId, "1", "1");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the context stored in onAttach to reach the application object that supplies the
        // user UUID for every load.
        application = (SchoolApplication) context.getApplicationContext();

        // Without arguments every id stays null and is passed to the request as null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectCourseId = bundle.getString("selectCourseId");
            courseId = bundle.getString("courseId");
            teacherId = bundle.getString("teacherId");
            semesterId = bundle.getString("semesterId");
            courseNum = bundle.getString("courseNum");
            fzId = bundle.getString("fz_id");
        }

        View view = inflater.inflate(R.layout.fragment_pj_no, null);

        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The first load starts before setupRefresh attaches the pull listeners; its reply is
        // applied later through the handler, once listView exists.
        loadEvaluations(application.sUser.getUserUUID(), courseNum, teacherId, semesterId, fzId, "1", "1");

        setupRefresh();
        return view;
    }
}
