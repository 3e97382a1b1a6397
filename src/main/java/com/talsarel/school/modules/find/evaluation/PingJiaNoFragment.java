/*
 * Lists the current user's evaluation entries fetched with type "2" and status "1", in a list
 * whose pull gesture is switched off. The request starts in onCreateView and again in
 * notificationView, which needs app to have been set by onCreateView. The network callbacks only
 * post messages: 1 carries a copied list, 3 carries a text. The handler copies the list into the
 * shared items field and drops every entry whose getStatus_time() equals "1" before wrapping the
 * rest in a new EvaluationAdapter2.
 */
package com.talsarel.school.modules.find.evaluation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.PingJiaContent;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.course.adapter.EvaluationAdapter2;
import com.talsarel.school.modules.course.request.PingJiaContentRequest;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class PingJiaNoFragment extends Fragment {

    private Context context;
    private SchoolApplication app;
    private EvaluationAdapter2 adapter;
    /**
     * Backing list shared with each new EvaluationAdapter2; the handler clears, refills and
     * filters it in place.
     */
    private List<PingJiaContent> items = new ArrayList<PingJiaContent>();
    private PullToRefreshListView listView;

    private void requestData(String userId, String type, String status) {
        // Only the user id, type and status carry values; the four other arguments are empty
        // strings.
        PingJiaContentRequest classListRequest = new PingJiaContentRequest(userId, "", "", "", "", type, status);
        ClientSession.getInstance().asynGetResponse(classListRequest, new IResponseListener() {

            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable callerThread) {
                final PagedListResponse pagedListResponse = (PagedListResponse) response;
                // A fresh list for each response, so the handler gets a copy that later responses
                // cannot alter.
                ArrayList<PingJiaContent> currentPageItems = new ArrayList<PingJiaContent>();
                currentPageItems.clear();
                List<PingJiaContent> items = pagedListResponse.items;
                // Without an items list the reply is treated like an error and shown as NoData
                // with an empty list.
                if (items != null) {
                    for (PingJiaContent item : items) {
                        currentPageItems.add(item);
                    }
                    handler.sendMessage(handler.obtainMessage(1, currentPageItems));
                } else
                    handler.sendMessage(handler.obtainMessage(3, context.getResources().getString(R.string.NoData)));
            }

        }, new IErrorListener() {

            @Override
            public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable callerThread) {
                // A null error posts nothing, leaving the current rows on screen.
                if (error != null) {
                    // Error type 100005 maps to the NoData text; any other type shows its own
                    // description.
                    if (error.getErrorType() == 100005) {
                        handler.sendMessage(handler.obtainMessage(3, context.getResources().getString(R.string.NoData)));
                    } else {
                        handler.sendMessage(handler.obtainMessage(3, error.getErrorDesc()));
                    }
                }
            }
        });
    }

    public void notificationView() {
        requestData(app.sUser.getUserUUID(), "2", "1");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored here since onCreateView and the callbacks need context, and onAttach precedes
        // onCreateView.
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pj_no, null);
        app = (SchoolApplication) context.getApplicationContext();
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        // Pulling is switched off, so reloading goes through notificationView.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        requestData(app.sUser.getUserUUID(), "2", "1");
        return view;
    }

    /**
     * Built without a Looper argument, so it handles messages on the looper of the thread that
     * constructs the fragment, keeping view updates off the network callback thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    items.clear();
                    items.addAll((ArrayList<PingJiaContent>) msg.obj);

                    // size() is read again on each pass as the list shrinks. After remove(i) the
                    // next entry moves down to index i, and i-- makes the loop look at it. For
                    // status_time values "1","1","0": i=0 removes, leaving "1","0"; i goes back to
                    // 0 and removes again, leaving "0", which is kept. Without i-- the second "1"
                    // would be skipped.
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getStatus_time().equals("1")) {
                            items.remove(i);
                            i--;
                        }
                    }
                    // A new adapter is set after filtering, so it only ever sees the entries that
                    // remain.
                    adapter = null;
                    adapter = new EvaluationAdapter2(context, items);
                    listView.setAdapter(adapter);
                    break;
                case 3:
                    // Message 3 empties the list first, so an error or empty reply also clears the
                    // earlier rows before the toast.
                    items.clear();
                    adapter = null;
                    adapter = new EvaluationAdapter2(context, items);
                    listView.setAdapter(adapter);
                    ToastUtils.showCustomTextToast(context, (String) msg.obj);
                    break;
            }
        }

    };
}
