/*
 * Shows a list of evaluation entries, with pulling disabled, loaded by one request when the view
 * is created and again whenever notificationView is called. The request's callbacks post to
 * handler. On success the handler rebuilds an EvaluationAdapter over the comments list; otherwise
 * it shows a toast. context is set in onAttach and used by onCreateView, the callbacks and the
 * handler, so they depend on the fragment being attached.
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

import androidx.fragment.app.Fragment;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.PingJiaContent;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.course.adapter.EvaluationAdapter;
import com.talsarel.school.modules.course.request.PingJiaContentRequest;
import com.talsarel.school.net.response.PagedListResponse;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class CommentListFragment extends Fragment {

	private Context context;
	private SchoolApplication app;
	private PullToRefreshListView listView;

	private List<PingJiaContent> comments = new ArrayList<PingJiaContent>();
	private EvaluationAdapter adapter;
	private String fzId;
	private String selectCourseId;
	private String courseId;
	private String teacherId;
	private String semesterId;
	/**
	 * courseNum, not courseId, is passed as the course argument of each request.
	 */
	private String courseNum;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Rebuilds the adapter over the cleared and refilled comments list, with the fixed
			// argument "yes" and selectCourseId.
			case 1:
				comments.clear();
				comments.addAll((ArrayList<PingJiaContent>) msg.obj);
				adapter = null;
				adapter = new EvaluationAdapter(context, comments, "yes", selectCourseId);
				listView.setAdapter(adapter);
				listView.onRefreshComplete();
				break;
			// Always toasts the NoData text, whatever msg.obj carries, including a server error
			// description.
			case 3:
				ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.NoData));
				listView.onRefreshComplete();
				break;
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// app is resolved here rather than in onAttach, so notificationView depends on
		// onCreateView having already run.
		app = (SchoolApplication) context.getApplicationContext();
		Bundle bundle = getArguments();
		if (bundle != null) {
			selectCourseId = bundle.getString("selectCourseId");
			courseId = bundle.getString("courseId");
			teacherId = bundle.getString("teacherId");
			semesterId = bundle.getString("semesterId");
			courseNum = bundle.getString("courseNum");
			fzId = bundle.getString("fz_id");

		}
		View view = inflater.inflate(R.layout.fragment_pj_already, null);
		listView = ((PullToRefreshListView) view.findViewById(R.id.listview));
		// Pull gestures are disabled, so reloading happens only through onCreateView and
		// notificationView.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		// The fixed values "1" and "2" are the type and evaluated arguments, and fzId is sent as
		// bclassId.
		loadComments(app.sUser.getUserUUID(), courseNum, teacherId, semesterId, fzId, "1", "2");
		return view;
	}

	public void notificationView() {
		loadComments(app.sUser.getUserUUID(), courseNum, teacherId, semesterId, fzId, "1", "2");
	}

	private void loadComments(String userUUID, String courseId, String teacherId, String semesterId, String bclassId,
			String type, String evaluated) {
		// The argument order differs from the method's own: bclassId comes before semesterId in
		// the request constructor.
		PingJiaContentRequest pingJiaContentRequest = new PingJiaContentRequest(userUUID, courseId, teacherId,
				bclassId, semesterId, type, evaluated);
		IResponseListener listener = new IResponseListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable ctrl) {
				PagedListResponse pagedListResponse = (PagedListResponse) response;
				List<PingJiaContent> pingJiaContentsTemp = new ArrayList<PingJiaContent>();
				pingJiaContentsTemp.clear();
				List<PingJiaContent> items = pagedListResponse.items;
				// A null items list and error type 100005 both end in the NoData toast.
				if (items != null) {
					for (PingJiaContent pingJiaContent : items) {
						pingJiaContentsTemp.add(pingJiaContent);
					}
					handler.sendMessage(handler.obtainMessage(1, pingJiaContentsTemp));
				} else {
					handler.sendMessage(handler.obtainMessage(3, context.getResources().getString(R.string.NoData)));
				}
			}

		};
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable ctrl) {
				// A null error object posts nothing.
				if (errorResponse != null) {
					if (errorResponse.getErrorType() == 100005) {
						handler.sendMessage(handler.obtainMessage(3, context.getResources().getString(R.string.NoData)));
					} else {
						handler.sendMessage(handler.obtainMessage(3, errorResponse.getErrorDesc()));
					}
				}
			}

		};
		ClientSession.getInstance().asynGetResponse(pingJiaContentRequest, listener, errorListener);
	}

}
