/*
 * Loads the current user's evaluation template records once when the view is created and shows
 * them in a list with pulling turned off. The response callback turns the items into TempletRecord
 * objects and posts them to the handler, which builds a TemplateListAdapter from them plus the
 * course number, group id and begin date read from the arguments. When no items come back, or the
 * request fails, message 3 shows a toast instead.
 */
package com.talsarel.school.teacher.course.evaluation.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.teacher.course.evaluation.adapter.TemplateListAdapter;
import com.talsarel.school.teacher.entitys.TempletRecord;
import com.talsarel.school.teacher.request.UserRequest;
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

public class EvaluationByStudentFragment extends Fragment {

	private Context context;
	private SchoolApplication app;

	private PullToRefreshListView listView;

	private String courseNum;
	private String fzId;
	private String courseBeginDate;

	/**
	 * The list object the adapter is built on; message 1 clears it and refills it in place.
	 */
	private List<TempletRecord> evaluations;

	private TemplateListAdapter adapter;

	public EvaluationByStudentFragment() {
		evaluations = new ArrayList<TempletRecord>();
	}

	/**
	 * Case 3 always shows the fixed text; msg.obj is not read, so the error description from
	 * onError is not shown.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:

				evaluations.clear();
				evaluations.addAll((ArrayList<TempletRecord>) msg.obj);

				adapter = null;
				// Uses the argument fields read in onCreateView, which runs before the request
				// returns.
				adapter = new TemplateListAdapter(context, evaluations,
						courseNum, fzId, courseBeginDate);
				listView.setAdapter(adapter);

				break;
			case 3:
				ToastUtils.showCustomTextToast(context, "暂无数据");
				break;
			}
		}

	};

	private void loadEvaluations(String userId) {
		UserRequest request = new UserRequest(userId);

		IResponseListener listener = new IResponseListener() {

			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable controlRunnable) {
				PagedListResponse resp = (PagedListResponse) response;
				ArrayList<TempletRecord> spaceRuntimeRecordList = new ArrayList<TempletRecord>();
				spaceRuntimeRecordList.clear();

				// A non-null but empty items list still posts message 1, giving an empty list with
				// no toast.
				if (resp.items != null) {
					for (Object temp : resp.items) {
						spaceRuntimeRecordList.add((TempletRecord) temp);
					}
					handler.sendMessage(handler.obtainMessage(1,
							spaceRuntimeRecordList));
				} else {
					handler.sendMessage(handler.obtainMessage(3, "暂无数据"));
				}

			}
		};

		IErrorListener errorListener = new IErrorListener() {

			public void onError(ErrorResponse errorResponse,
					BaseHttpRequest request, ControlRunnable controlRunnable) {
				// Both branches post message 3; a null errorResponse posts nothing.
				if (errorResponse != null) {
					if (errorResponse.getErrorType() == 100005) {
						handler.sendMessage(handler.obtainMessage(3, "暂无数据"));
					} else {
						handler.sendMessage(handler.obtainMessage(3,
								errorResponse.getErrorDesc()));
					}
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, listener,
				errorListener);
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		app = (SchoolApplication) context.getApplicationContext();
		
		View view = inflater.inflate(R.layout.fragment_tea_pj_bystudent, null);

		
		// Without arguments the three course fields stay null and are passed to the adapter as
		// null.
		Bundle bundle = getArguments();
		if (bundle != null) {
			courseNum = bundle.getString("course_num");
			fzId = bundle.getString("fz_id");
			courseBeginDate = bundle.getString("course_begin_date");
		}

		listView = (PullToRefreshListView) view.findViewById(R.id.listview);
		// 设置模式
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		// 加载评价记录
		loadEvaluations(app.getCurrentUserId());
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
