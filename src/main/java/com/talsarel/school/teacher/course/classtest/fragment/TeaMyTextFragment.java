/*
 * Lists the tests of one course and opens a test's detail page when a row is tapped. onCreateView
 * reads courseId, requests the course's tests with the id from app.sUser, and sets the click
 * listener. A reply's items are copied into the shared items list on the main thread, and a
 * message to the handler builds a new adapter over that list. A reply with no item list, or a
 * non-null error, shows a "暂无测验" toast.
 */
package com.talsarel.school.teacher.course.classtest.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.click.SafeItemClickListener;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.teacher.course.classtest.adapter.TeaMyTextAdapter;
import com.talsarel.school.teacher.entitys.ExamPaperConfig;
import com.talsarel.school.teacher.home.question.TeaQuestionDetailsActivity;
import com.talsarel.school.teacher.course.link.CourseLinkRequest;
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
 * 我的测验
 */
public class TeaMyTextFragment extends Fragment {
	private Context context;
	private TeaMyTextAdapter adapter;
	private ListView listView;
	private String courseId;
	private SchoolApplication app;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		app = (SchoolApplication) activity.getApplicationContext();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tea_mytext, null);
		Bundle bundle = getArguments();
		if (bundle != null) {
			courseId = bundle.getString("courseId");
		}
		listView = (ListView) view.findViewById(R.id.mytext_listView);
		// Data loads once each time the view is created, not on every resume.
		loadData(courseId);
		initItemClick();
		return view;
	}

	/**
	 * Every adapter is given this same list object, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	private List<ExamPaperConfig> items = new ArrayList<>();

	/**
	 * 点击事件
	 */
	private void initItemClick() {
		listView.setOnItemClickListener(new SafeItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position) {
				Intent intent = new Intent(context, TeaQuestionDetailsActivity.class);
				// The URL is built from strings; with user id u1 and item id e9 it ends in
				// "?id=u1&machineType=phone&examId=e9".
				String url = ApiConfig.teacherExamDetailUrl + "?id=" + app.getCurrentUserId() + "&machineType=phone&examId=" + items.get(position).getId();
				// The schedule id comes from application state and is passed on as courseSchedId.
				String curGID = app.curGID;
				intent.putExtra("flag", 6);
				intent.putExtra("url", url);
				intent.putExtra("courseId", courseId);
				intent.putExtra("courseSchedId", curGID);
				intent.putExtra("examQuestionId", items.get(position).getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * 加载数据
	 * 
	 * @param courseId
	 *            课程ID
	 */
	private void loadData(final String courseId) {
		BaseHttpRequest request = new CourseLinkRequest(app.sUser.getId(), courseId);
		IResponseListener responseListener = new IResponseListener() {

			@Override
			public void onResponse(final BaseHttpResponse response, BaseHttpRequest httpRequest, ControlRunnable controlRunnable) {
				// 返回的response 里面包含的数据结构
				final PagedListResponse classInfo = (PagedListResponse) response;

				MainThreadHandler.getHandlerPostUI(new Runnable() {
					@Override
					public void run() {
						if (classInfo.items != null) {
							// Clearing first makes a repeated load replace the rows instead of
							// appending to them.
							items.clear();
							items.addAll(((PagedListResponse) response).items);
							// An empty but non-null list still rebuilds the adapter and shows no
							// toast; only a null list shows the toast.
							handler.sendEmptyMessage(0);
						} else {
							ToastUtils.showCustomTextToast(context, "暂无测验");
						}
					}
				});
			}
		};

		IErrorListener errorListener = new IErrorListener() {

			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest httpRequest, ControlRunnable controlRunnable) {
				// A null error response shows nothing.
				if (errorResponse != null) {
					handler.sendMessage(handler.obtainMessage(1, "暂无测验"));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, responseListener, errorListener);

	}

	/**
	 * A Handler made without a Looper is bound to the thread that constructs this fragment, and
	 * handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Each successful load builds a new adapter over the shared items list instead of
				// notifying the old one.
				adapter = null;
				adapter = new TeaMyTextAdapter(items, context);
				listView.setAdapter(adapter);
				break;
			case 1:
				// The toast text is the obj sent by the error listener.
				ToastUtils.showCustomTextToast(context, msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};
}
