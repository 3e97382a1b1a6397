/*
 * Lists recommended questions for one course knowledge point at a given difficulty taken from the
 * intent extras, and reloads them every time the screen resumes. loadDifficultyList fills
 * recommendedList in its callback and posts code 1 or 3 to handler, which swaps in a new adapter
 * or clears the list and shows a toast. Tapping a row opens the question or its answer result.
 */
package com.talsarel.school.modules.course.item;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.QuestionInfo;
import com.talsarel.school.entitys.Recommended;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.course.adapter.RecommendedAdapter;
import com.talsarel.school.modules.course.request.KnowledgePointRecommendedRequest;
import com.talsarel.school.modules.questiontest.QuestionActivity;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

public class StudyDifficultyActivity extends BaseActivity {
	private PullToRefreshListView listView;
	private RecommendedAdapter adapter;
	private List<Recommended> recommendedList = new ArrayList<Recommended>();
	private String courseId,knowledgePointId,difficulty;

	/**
	 * Code 1 shows the loaded list through a fresh adapter; code 3 empties it and shows msg.obj as
	 * a toast. It is created with no Looper argument, so it runs on the thread that built the
	 * activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				listView.setVisibility(View.VISIBLE);
				adapter = null;
				adapter = new RecommendedAdapter(context, recommendedList, "1");
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			case 3:
				recommendedList.clear();
				// Sets the current adapter again so the emptied list is redrawn; before any
				// successful load, adapter is still null.
				listView.setAdapter(adapter);
				ToastUtils.showCustomTextToast(context, msg.obj.toString());
			}

		}
	};

	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.study_listview);
		// Pull gestures are off, so reloads come only from onResume.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setBackgroundColor(getResources().getColor(R.color.white));
		listView.setVisibility(View.VISIBLE);
	}

	// 加载难点列表
	private void loadDifficultyList(String sUserId, String courseId,
			String knowledgeId, String nandu) {

		KnowledgePointRecommendedRequest recommendedRequest = new KnowledgePointRecommendedRequest(
				sUserId, courseId, knowledgeId, nandu);

		IResponseListener knowledgePointResponseListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable caller) {
				PagedListResponse EntitySchoolCoursewareArryResponse = (PagedListResponse) response;
				// A non-null items list, even an empty one, replaces recommendedList before code 1
				// is sent; a null list posts the no-recommendation text.
				if (EntitySchoolCoursewareArryResponse.items != null) {
					recommendedList.clear();
					recommendedList
							.addAll(EntitySchoolCoursewareArryResponse.items);
					handler.sendEmptyMessage(1);
				} else {
					handler.sendMessage(handler.obtainMessage(3,
							getResString(R.string.NoRecommendation)));
				}

			}
		};

		IErrorListener errorListener = new IErrorListener() {

			@Override
			public void onError(ErrorResponse error, BaseHttpRequest request,
					ControlRunnable caller) {
				// A null error posts nothing. Type 100005 maps to the no-recommendation text, and
				// other types show the server's description.
				if (error != null) {
					if (error.getErrorType() == 100005) {
						handler.sendMessage(handler.obtainMessage(3,
								getResString(R.string.NoRecommendation)));
					} else {
						handler.sendMessage(handler.obtainMessage(3,
								error.getErrorDesc()));
					}
				}

			}
		};

		ClientSession.getInstance().asynGetResponse(recommendedRequest,
				knowledgePointResponseListener, errorListener);

	}

	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("自我学习");
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.GONE);
	}

	// 将Listener应用于变量
	private void bindListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// An isRight of "2" opens the question with the IntelligentLearning marker; any
				// other value opens the answer result by question id and record id.
				if (recommendedList.get(position).getIsRight().equals("2")) {
					Intent questionIntent = new Intent(context,
							QuestionActivity.class);
					QuestionInfo questionInfo = new QuestionInfo();
					questionInfo.setQuestionRecordId(recommendedList.get(
							position).getQuestionRecordId());
					questionInfo.setQuestionType(recommendedList
							.get(position).getQuestionType());
					questionIntent.putExtra("IntelligentLearning", "IntelligentLearning");
					questionIntent.putExtra("questionInfo", questionInfo);
					startActivity(questionIntent);
				} else {
					Intent answerResultIntent = new Intent(context,
							AnswerResultActivity.class);
					answerResultIntent.putExtra("questionId",
							recommendedList.get(position).getId());
					answerResultIntent.putExtra("questionRecordId",
							recommendedList.get(position).getQuestionRecordId());
					startActivity(answerResultIntent);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studydifficulty);
		// The extras "courseId", "zsdId" and "nandu" feed every load; a missing extra leaves its
		// field null.
		courseId = getIntent().getStringExtra("courseId");
		knowledgePointId = getIntent().getStringExtra("zsdId");
		difficulty = getIntent().getStringExtra("nandu");
		// initView runs before bindListeners, which needs listView to be found first.
		initView();
		initTitleBar();
		bindListeners();
	}

	// 每次回到界面时重新加载
	@Override
	protected void onResume() {
		super.onResume();
		this.loadDifficultyList(schoolApplication.getCurrentUserId(), courseId,
				knowledgePointId, difficulty);
	}
}
