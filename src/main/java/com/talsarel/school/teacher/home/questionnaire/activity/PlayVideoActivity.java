/*
 * Lists lesson courses for the course and class held in the serialized PingJiaContent it receives,
 * showing them through CurriculumPlayAdapter with the current message. onCreate reads the extras,
 * sets up the title bar and a list with pull-to-refresh disabled, then starts an asynchronous
 * LessonCourseRequest through ClientSession. The listeners refill the shared courseList and post
 * to handler, which builds the adapter once or refreshes it, or shows a toast. A RESULT_OK for
 * request code 1 replaces message and rebuilds the adapter; leaving by back or cancel returns
 * RESULT_OK.
 */
package com.talsarel.school.teacher.home.questionnaire.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.talsarel.school.R;
import com.talsarel.school.entitys.LessonCourse;
import com.talsarel.school.entitys.PingJiaContent;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.teacher.evaluation.LessonCourseRequest;
import com.talsarel.school.teacher.home.questionnaire.adapter.CurriculumPlayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class PlayVideoActivity extends BaseActivity
{
	private String courseId;
	private String teacherId;
	private String courseName;
	/**
	 * Handed to the adapter; starts as the intent's "message" extra and is replaced by the value
	 * returned for request code 1.
	 */
	private String message;
	private View lineView;
	private PullToRefreshListView listView;
	private CurriculumPlayAdapter adapter;
	/**
	 * Shared with the adapter; the response listener clears and refills this same list instead of
	 * replacing it, so notifyDataSetChanged sees the new items.
	 */
	private List<LessonCourse> courseList = new ArrayList<LessonCourse>();
	private PingJiaContent content;

	/**
	 * Listener callbacks post here so that adapter and toast work runs on the thread that created
	 * the handler; what 1 means the list is filled, what 2 carries toast text in obj.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 1:
				// The first result builds and attaches the adapter; later results only notify it,
				// since it already holds courseList.
				if (adapter == null) {
					adapter = new CurriculumPlayAdapter(context, courseList,
							content, message);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}

				break;
			case 2:
				ToastUtils.showCustomTextToast(context, msg.obj.toString());
				break;
			default:
				break;
			}

		}

	};

	/***
	 * 这个方法获取课程列表
	 */
	private void loadCourses(String teacherId, String courseId, String classId) {
		// The parameters shadow the fields of the same names; onCreate passes the course and class
		// ids taken from content.
		LessonCourseRequest request = new LessonCourseRequest(teacherId,
				courseId, classId);
		IResponseListener responseListener = new IResponseListener() {
			@Override
			public void onResponse(BaseHttpResponse resp,
					BaseHttpRequest request, ControlRunnable controlRunnable) {
				PagedListResponse pagedListResponse = (PagedListResponse) resp;
				// A null response changes nothing; an empty item list leaves courseList cleared,
				// sends no refresh, and shows the 暂无数据 toast.
				if (pagedListResponse != null) {
					courseList.clear();
					List items = pagedListResponse.items;
					if (items != null && items.size() > 0) {
						for (Object object : pagedListResponse.items) {
							LessonCourse gdb = (LessonCourse) object;
							courseList.add(gdb);
						}
						handler.sendEmptyMessage(1);
					} else
						handler.sendMessage(handler.obtainMessage(
								2, "暂无数据"));
				}
			}
		};

		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse error, BaseHttpRequest request,
					ControlRunnable controlRunnable) {
				// A non-null error shows the same 暂无数据 toast as an empty result, and a null error
				// is dropped without a message.
				if (error != null) {
					handler.sendMessage(handler.obtainMessage(2,
							"暂无数据"));
				}
			}

		};

		// Returns at once; the listeners run later, when the request completes.
		ClientSession.getInstance().asynGetResponse(request, responseListener,
				errorListener);
	}

	private void initView() {
		lineView = (View) findViewById(R.id.line_view);
		lineView.setVisibility(View.GONE);
		listView = (PullToRefreshListView) findViewById(R.id.attendances_lv);
		// With pull-to-refresh disabled, loadCourses runs only the once, from onCreate.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	private void initTitleBar() {
		TitleNavBarView navBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		navBarView.setMessage(courseName);
		navBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayVideoActivity.this.setResult(RESULT_OK);
				finish();
			}
		});
		navBarView.setOkButtonVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			// For request code 1 the returned intent's "message" replaces the field, and a new
			// adapter is built so that the rows use it.
			if (requestCode == 1) {
				message = data.getStringExtra("message");

				adapter = new CurriculumPlayAdapter(context, courseList,
						content, message);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attend_record);

		courseName = getIntent().getStringExtra("course_name");
		courseId = getIntent().getStringExtra("course_id");
		message = getIntent().getStringExtra("message");
		teacherId = getIntent().getStringExtra("teacher_id");

		// content is read only when extras exist, yet the loadCourses call below uses its getters,
		// so the caller must supply "content".
		if (null != getIntent().getExtras()) {
			content = (PingJiaContent) getIntent().getSerializableExtra(
					"content");
		}

		initTitleBar();
		initView();
		loadCourses(teacherId, content.getCourse_id(), content.getClass_id());

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes with RESULT_OK, the same result the title bar's cancel button sends.
			PlayVideoActivity.this.setResult(RESULT_OK);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
