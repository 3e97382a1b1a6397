/*
 * Loads the current user's PingJiaContent entries with status "2" from the server and shows them
 * in a list whose adapter depends on the "message" argument. onAttach stores the context that
 * onCreateView and the handler use later. onCreateView reads the argument and sends the first
 * request, and notificationView repeats that request on demand. requestList fires an asynchronous
 * CourseEvaluationRequest whose callbacks never touch the list directly: they post message 1
 * (entries), 3 (no data) or 2 (error text) to the handler, which refills the shared items list and
 * rebuilds the adapters.
 */
package com.talsarel.school.teacher.home.questionnaire.fragment;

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
import com.talsarel.school.teacher.evaluation.CourseEvaluationRequest;
import com.talsarel.school.teacher.home.questionnaire.adapter.NoPingJiaAdapter;
import com.talsarel.school.teacher.home.questionnaire.adapter.PingJiaAdapter;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class AnsweredListFragment extends Fragment {
	private PullToRefreshListView listView;
	private PingJiaAdapter questionnaireAdapter;
	private NoPingJiaAdapter evaluationAdapter;
	private Context context;
	private SchoolApplication app;
	/**
	 * The list behind both adapters. Only the handler changes it, clearing and refilling it on
	 * messages 1 and 3.
	 */
	private List<PingJiaContent> items = new ArrayList<PingJiaContent>();
	private String type;
	
	/**
	 * The handler is created with the fragment, so messages from the network callbacks run on its
	 * looper thread, where the list view may be changed.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				items.clear();
				// msg.obj is the fresh copy built in onResponse, so refilling items never aliases
				// the response's own list.
				items.addAll((ArrayList<PingJiaContent>) msg.obj);
				questionnaireAdapter = null;
				questionnaireAdapter = new PingJiaAdapter(context, items);
				listView.setAdapter(questionnaireAdapter);
				evaluationAdapter = null;
				evaluationAdapter = new NoPingJiaAdapter(context, items);
				// Both adapters are built over the same items and the type picks one. "问卷" ends
				// with PingJiaAdapter and "评教" with NoPingJiaAdapter; any other value keeps the
				// PingJiaAdapter set just above.
				if (type.equals("问卷")) {
					listView.setAdapter(questionnaireAdapter);
				}else if (type.equals("评教")) {
					listView.setAdapter(evaluationAdapter);
				}
				
				break;
			// An empty result ends here. The list is emptied and the fixed toast shown; msg.obj is
			// not read.
			case 3:
				items.clear();
				questionnaireAdapter = null;
				questionnaireAdapter = new PingJiaAdapter(context, items);
				listView.setAdapter(questionnaireAdapter);
				ToastUtils.showCustomTextToast(context, "暂无数据");
				
				evaluationAdapter = null;
				evaluationAdapter = new NoPingJiaAdapter(context, items);
				if (type.equals("问卷")) {
					listView.setAdapter(questionnaireAdapter);
				}else if (type.equals("评教")) {
					listView.setAdapter(evaluationAdapter);
				}
				
				break;
			// For a server error other than 100005, the list keeps its previous contents and only
			// the error description is shown.
			case 2:
				ToastUtils.showCustomTextToast(context, (String) msg.obj);
				break;
			}
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Kept for onCreateView, the handler and the adapters. onAttach runs before onCreateView,
		// so context is set by the time the app lookup and request code read it.
		context = activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_pj_already, null);
		app = (SchoolApplication) context
				.getApplicationContext();
		listView = (PullToRefreshListView) view
				.findViewById(R.id.listview);
		// Pull-to-refresh is off, so the list reloads only through notificationView.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		Bundle args = getArguments();
		if (args != null) {
			type = args.getString("message");
		}
		// The second argument picks the kind of list, "2" for "问卷" and "1" for "评教"; the status is
		// "2" in both cases.
		if (type.equals("问卷")) {
			requestList(app.sUser.getUserUUID(), "2", "2");
		}else if (type.equals("评教")) {
			requestList(app.sUser.getUserUUID(), "1", "2");
		}

		return view;
	}

	/**
	 * Public hook for a host to reload the list. It must come after onCreateView, which sets type
	 * and app.
	 */
	public void notificationView() {
		if (type.equals("问卷")) {
			requestList(app.sUser.getUserUUID(), "2", "2");
		}else if (type.equals("评教")) {
			requestList(app.sUser.getUserUUID(), "1", "2");
		}
	}

	/**
	 * The parameter type shadows the field: here it is the numeric code sent to the server, not
	 * the "message" argument.
	 */
	private void requestList(String userUUID, String type, String status) {
		CourseEvaluationRequest request = new CourseEvaluationRequest(userUUID, "", type, status);

		IResponseListener responseListener = new IResponseListener() {

			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable runnable) {
				final PagedListResponse listResponse = (PagedListResponse) response;
				ArrayList<PingJiaContent> nPlans = new ArrayList<PingJiaContent>();
				nPlans.clear();
				List<PingJiaContent> pingjiaitems = listResponse.items;
				// Only a null items list counts as no data. An empty list goes through message 1 and
				// shows an empty list without a toast.
				if (pingjiaitems != null) {
					for (final PingJiaContent nip : pingjiaitems) {
						nPlans.add(nip);
					}
					handler.sendMessage(handler
							.obtainMessage(1, nPlans));
				} else {
					handler.sendMessage(handler.obtainMessage(3, "暂无数据"));
				}

			}
		};

		IErrorListener errorListener = new IErrorListener() {

			public void onError(ErrorResponse errorResponse,
					BaseHttpRequest request, ControlRunnable runnable) {
				// A null error response posts nothing, so the list and toast stay as they were.
				if (errorResponse != null) {
					// 100005：无数据
					if (errorResponse.getErrorType() == 100005) {
						handler.sendMessage(handler.obtainMessage(3, "暂无数据"));
					} else {
						handler.sendMessage(handler.obtainMessage(2,
								errorResponse.getErrorDesc()));
					}
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener,
				errorListener);
	}

}
