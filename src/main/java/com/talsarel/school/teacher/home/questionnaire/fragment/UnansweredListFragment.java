/*
 * Loads the current user's PingJiaContent entries with status "1" and shows them through one
 * adapter, chosen by the "message" argument. setupList, called from onCreateView, creates only the
 * adapter for that type, binds it to the shared items list and sends the first request;
 * notificationView repeats the request later. The asynchronous callbacks post message 1 (entries),
 * 3 (no data) or 2 (error text) to the handler. The handler refills items and passes it to the
 * existing adapter instead of replacing the adapter, and for "问卷" lists it also drops some entries
 * before display.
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
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.evaluation.CourseEvaluationRequest;
import com.talsarel.school.teacher.home.questionnaire.adapter.CourseVideoAdapter;
import com.talsarel.school.teacher.home.questionnaire.adapter.EvaluationItemAdapter;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class UnansweredListFragment extends Fragment {
	private PullToRefreshListView listView;
	private EvaluationItemAdapter questionnaireAdapter;
	private CourseVideoAdapter evaluationAdapter;
	private Context context;
	private SchoolApplication app;
	/**
	 * Passed to whichever adapter setupList creates and refilled by the handler. It is cleared on
	 * every message 1 and 3.
	 */
	private List<PingJiaContent> items = new ArrayList<PingJiaContent>();
	private String type;
	
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				items.clear();
				items.addAll((ArrayList<PingJiaContent>) msg.obj);
				if (type.equals("问卷")) {
					// 去掉 status_time 为 "1" 的条目
					for (int i = 0; i < items.size(); i++) {
						// getStatus_time() is compared without a null check, so each entry
						// reaching this loop is expected to carry a status_time.
						if (items.get(i).getStatus_time().equals("1")) {
							items.remove(i);
							// Stepping back keeps the index on the element that slid into the
							// removed slot. With status_time values "1", "1", "0": index 0 removes
							// the first, drops to -1, returns to 0 and removes the second, leaving
							// only "0".
							i--;
						}
					}
					// The adapter built in setupList is reused, and setData hands it the filtered
					// list.
					questionnaireAdapter.setData(items);
				}else if (type.equals("评教")) {
					evaluationAdapter.setData(items);
				}
				
				break;
			case 3:
				items.clear();
				if (type.equals("问卷")) {
					// Only the adapter matching type exists, because setupList never creates the
					// other one; hence the null checks.
					if (questionnaireAdapter != null) {
						questionnaireAdapter.notifyDataSetChanged();
					}
				}else if (type.equals("评教")) {
					if (evaluationAdapter != null) {
						evaluationAdapter.notifyDataSetChanged();
					}
				}
				// Shown both for a null items list and for error type 100005.
				ToastUtils.showCustomTextToast(context, "暂无数据");
				break;
				
			case 2:
				ToastUtils.showCustomTextToast(context, (String) msg.obj);
				break;
				
			case 4:
				evaluationAdapter.setData(items);
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pj_no, null);
		
		setupList(view);
		
		return view;
	}

	private void setupList(View view) {
		// context was set in onAttach, which runs before onCreateView calls this method.
		app = (SchoolApplication) context
				.getApplicationContext();
		listView = (PullToRefreshListView) view
				.findViewById(R.id.listview);
		// Pull-to-refresh is off, so new data arrives only from the first request or from
		// notificationView.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		Bundle args = getArguments();
		if (args != null) {
			type = args.getString("message");
		}
		// Adapter and request go together: "问卷" gets EvaluationItemAdapter and type code "2", and
		// "评教" gets CourseVideoAdapter and code "1", both with status "1".
		if (type.equals("问卷")) {
			questionnaireAdapter = new EvaluationItemAdapter(context, items);
			listView.setAdapter(questionnaireAdapter);
			requestList(app.sUser.getUserUUID(), "2", "1");
		}else if (type.equals("评教")) {
			evaluationAdapter = new CourseVideoAdapter(context, items);
			listView.setAdapter(evaluationAdapter);
			requestList(app.sUser.getUserUUID(), "1", "1");
		}
	}

	/**
	 * Reloads with the same codes as setupList. It can be called only after onCreateView has set
	 * type and app.
	 */
	public void notificationView() {
		if (type.equals("问卷")) {
			requestList(app.sUser.getUserUUID(), "2", "1");
		}else if (type.equals("评教")) {
			requestList(app.sUser.getUserUUID(), "1", "1");
		}
	}

	private void requestList(String userUUID, String type, String status) {
		CourseEvaluationRequest request = new CourseEvaluationRequest(userUUID, "", type, status);

		IResponseListener responseListener = new IResponseListener() {

			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable runnable) {
				final PagedListResponse listResponse = (PagedListResponse) response;
				// A fresh copy is posted so the handler never works on the response's own list.
				ArrayList<PingJiaContent> nPlans = new ArrayList<PingJiaContent>();
				nPlans.clear();
				List<PingJiaContent> pingjiaitems = listResponse.items;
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
				// A null error response posts nothing and leaves the list as it was.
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
