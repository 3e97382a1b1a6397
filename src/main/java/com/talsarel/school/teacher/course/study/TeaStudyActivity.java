/*
 * Shows per-question study statistics for one course, whose id arrives in the "course_id" extra.
 * Each time the screen resumes it sends a CourseDetailRequest for the current user. The reply or
 * error is posted to the handler, which on the UI thread either rebuilds the adapter with the new
 * rows or clears them and shows a toast. Tapping a row opens a detail screen chosen by question
 * type, passing the row's question record id.
 */
package com.talsarel.school.teacher.course.study;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.talsarel.school.R;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.click.OnSingleItemClickListener;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.teacher.course.study.adapter.StudyRecordAdapter;
import com.talsarel.school.teacher.entitys.QuestionRecordStat;
import com.talsarel.school.teacher.course2.CourseDetailRequest;
import com.talsarel.school.teacher.home.question.TeaQuestionSubjectiveResultActivity;
import com.talsarel.school.teacher.home.question.TeaSingleTopicQuestionActivity;
import com.talsarel.school.teacher.home.question.TeaVoteTopicQuestionActivity;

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
 * 学习情况统计
 *
 */
public class TeaStudyActivity extends BaseActivity {
	private PullToRefreshListView listView;
	private StudyRecordAdapter adapter;
	/**
	 * Shared by the handler, which refills it, and the click listener, which reads the tapped row
	 * from it.
	 */
	private List<QuestionRecordStat> questionList = new ArrayList<QuestionRecordStat>();
	private String courseId;

	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.study_lv);
		// Pull-to-refresh is turned off; reloading happens in onResume instead.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setOnItemClickListener(new OnSingleItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position) {
				// Type "3" opens the subjective result screen, "4" the vote screen, and any other
				// type the single-topic screen; each gets the same QuestionRecordId extra.
				if (questionList.get(position).getQuestionType().equals("3")) {
					Intent intent = new Intent(context, TeaQuestionSubjectiveResultActivity.class);
					intent.putExtra("QuestionRecordId", questionList.get(position).getLsQuestionRecordId());
					startActivity(intent);
				} else if (questionList.get(position).getQuestionType().equals("4")) {
					Intent intent = new Intent(context, TeaVoteTopicQuestionActivity.class);
					intent.putExtra("QuestionRecordId", questionList.get(position).getLsQuestionRecordId());
					startActivity(intent);
				} else {
					Intent intent = new Intent(context, TeaSingleTopicQuestionActivity.class);
					intent.putExtra("QuestionRecordId", questionList.get(position).getLsQuestionRecordId());
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * what 1 carries a list of rows to show; what 2 carries the text of a toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				questionList.clear();
				questionList.addAll((List<QuestionRecordStat>) msg.obj);
				listView.setVisibility(View.VISIBLE);
				// A new adapter is built on every successful load rather than notifying the old
				// one.
				adapter = null;
				adapter = new StudyRecordAdapter(context, questionList, courseId);
				listView.setAdapter(adapter);

				break;
			case 2:
				// On failure or no content the old rows are dropped and the adapter notified, so
				// no stale entries remain to be tapped.
				questionList.clear();
				if (null != adapter) {
					adapter.notifyDataSetChanged();
				}
				ToastUtils.showCustomTextToast(context, msg.obj.toString());
				break;
			}
		}

	};

	/**
	 * 加载学习情况列表
	 * 
	 * @param userid
	 * @param courseId
	 */
	private void loadStudyList(String userid, String courseId) {
		CourseDetailRequest request = new CourseDetailRequest(userid, courseId);
		IResponseListener listener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest baseRequest,
					ControlRunnable controlRunnable) {
				PagedListResponse result = (PagedListResponse) response;
				// Any non-null item list, even an empty one, goes to what 1 and is copied into a
				// new list before being posted; only a null list gives the no-content toast.
				if (null != result.items) {
					handler.sendMessage(handler.obtainMessage(1, new ArrayList<QuestionRecordStat>(result.items)));

				} else {
					handler.sendMessage(handler.obtainMessage(2, "暂无内容"));
				}
			}
		};
		IErrorListener errorListener = new IErrorListener() {

			@Override
			public void onError(ErrorResponse errorResponse, BaseHttpRequest baseRequest,
					ControlRunnable controlRunnable) {
				if (null != errorResponse) {
					// Error type 100005 gets the same no-content text as a null list; other errors
					// show the server's description, and a null error posts nothing.
					if (errorResponse.getErrorType() == 100005) {
						handler.sendMessage(handler.obtainMessage(2, "暂无内容"));
					} else {
						handler.sendMessage(handler.obtainMessage(2, errorResponse.getErrorDesc()));
					}
				}
			}
		};
		ClientSession session = ClientSession.getInstance();
		session.asynGetResponse(request, listener, errorListener);
	}

	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("学习情况统计");
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.GONE);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tea_study);
		courseId = getIntent().getStringExtra("course_id");
		initView();
		initTitleBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the list is refreshed after returning from a detail screen.
		loadStudyList(schoolApplication.getCurrentUserId(), courseId);
	}

}
