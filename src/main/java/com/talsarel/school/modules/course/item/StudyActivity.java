/*
 * Shows a course's learning screen with two tabs over one list: recommendations and synchronized
 * Q&A. currentTab decides which list onResume and the tab clicks reload. Each load sends a request
 * through ClientSession, fills recommendedList or myStudyList in the callback, then posts a code
 * to handler, which builds the adapter or shows a toast. Tapping a recommendation either fetches
 * course videos through loadAndPlayVideo, whose result reaches handler code 7 and opens playback,
 * or opens a question or its answer result.
 */
package com.talsarel.school.modules.course.item;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.MyStudyInfo;
import com.talsarel.school.entitys.QuestionInfo;
import com.talsarel.school.entitys.Recommended;
import com.talsarel.school.entitys.gaojiao.CourseVideo;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.request.CourseVideoRequest;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshBase;
import com.talsarel.school.modules.base.view.pullview.PullToRefreshListView;
import com.talsarel.school.modules.course.adapter.StudyDifficultyAdapter;
import com.talsarel.school.modules.course.adapter.RecommendedAdapter;
import com.talsarel.school.modules.course.request.MyStudyInfoRequest;
import com.talsarel.school.modules.course.request.RecommendedCourseRequest;
import com.talsarel.school.modules.playback.PlayBackJpushVideoActivity;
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

public class StudyActivity extends BaseActivity implements
		View.OnClickListener {

	// 为你推荐、同步答疑、布局
	private LinearLayout recommendedLayout, myStudyLayout;

	// 为你推荐,同步答疑，文本
	private TextView recommendedText, myStudyText;

	// 内容区域
	private PullToRefreshListView contentListView;

	// 为你推荐Adapter,同步答疑Adapter
	private RecommendedAdapter recommendedAdapter;
	private StudyDifficultyAdapter myStudyAdapter;

	/**
	 * Read from the "course_id" intent extra in onCreate and passed to every list request and to
	 * StudyDifficultyAdapter; a missing extra leaves it null.
	 */
	private String courseId;
	// 为你推荐列表
	private List<Recommended> recommendedList = new ArrayList<Recommended>();

	// 同步答疑列表
	private List<MyStudyInfo> myStudyList = new ArrayList<MyStudyInfo>();

	// 当前界面，0表示"为你推荐" 1表示"同步答疑"
	private String currentTab = "0";

	/**
	 * Starts empty and is replaced wholesale by loadAndPlayVideo's response items, then read by
	 * handler code 7 to pick the video to play.
	 */
	private List<CourseVideo> videoList = new ArrayList<CourseVideo>();

	/**
	 * Created with no Looper argument, so it runs messages on the thread that built the activity.
	 * Codes: 1/2 mean a list is ready, 3/4 mean it is empty or failed, 5 means a video row has no
	 * videos, 7 means start playback.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				contentListView.setVisibility(View.VISIBLE);
				// Each load builds a fresh adapter; only codes 3 and 4, which empty a list under
				// its adapter, notify it.
				recommendedAdapter = null;
				recommendedAdapter = new RecommendedAdapter(context,
						recommendedList, "0");
				contentListView.setAdapter(recommendedAdapter);
				break;
			// Same as code 1 for the Q&A tab, except that courseId is also handed to the adapter.
			case 2:
				contentListView.setVisibility(View.VISIBLE);
				myStudyAdapter = null;
				myStudyAdapter = new StudyDifficultyAdapter(context, myStudyList, courseId);
				contentListView.setAdapter(myStudyAdapter);
				break;
			case 3:
				recommendedList.clear();
				if (recommendedAdapter != null) {
					recommendedAdapter.notifyDataSetChanged();
				}
				// msg.obj holds either a resource string or the server's error description, set by
				// the empty-response and error paths of the loaders.
				ToastUtils.showCustomTextToast(context, msg.obj.toString());
				break;
			case 4:
				myStudyList.clear();
				if (myStudyAdapter != null) {
					myStudyAdapter.notifyDataSetChanged();
				}
				ToastUtils.showCustomTextToast(context, msg.obj.toString());
				break;
			case 5:
				// loadAndPlayVideo found no videos: the recommendation list stays as it is.
				ToastUtils.showCustomTextToast(context, msg.obj.toString());
				break;
			case 7:
				String rpId = msg.getData().getString("rpId");
				String startTime = msg.getData().getString("strTime");
				String endTime = msg.getData().getString("endTime");
				int videoType = msg.getData().getInt("type");
				String videoId = msg.getData().getString("videoId");
				// 找到与rpId对应的视频，找不到时使用第一个
				int num = 0;
				for (int j = 0; j < videoList.size(); j++) {
					if (rpId.equals(videoList.get(j).getId())) {
						num = j;
					}
				}
				Intent intent = new Intent(context,
						PlayBackJpushVideoActivity.class);
				intent.putExtra("Teacher_url",
						videoList.get(num).getTeacher_url());
				intent.putExtra("videoid", videoList.get(num).getId());
				intent.putExtra("Courseware_url", videoList.get(num)
						.getCourseware_url());
				intent.putExtra("course_id", videoList.get(num)
						.getCourseId());
				intent.putExtra("courseSched_id", "");
				intent.putExtra("panorama_url",
						videoList.get(num).getPanorama_url());
				intent.putExtra("mobile_url", videoList.get(num)
						.getMobile_url());
				intent.putExtra("type", "4");
				intent.putExtra("startTime", startTime);
				intent.putExtra("endTime", endTime);
				intent.putExtra("videotype", videoType);
				intent.putExtra("videoId", videoId);
				context.startActivity(intent);
				break;
			}

		}
	};

	/**
	 * Styles the recommendation tab as selected, matching the default currentTab "0"; onClick
	 * repeats the same styling whenever the tabs switch.
	 */
	private void initView() {
		recommendedLayout = (LinearLayout) findViewById(R.id.recommended_ll);
		recommendedText = (TextView) findViewById(R.id.recommended_tv);

		myStudyLayout = (LinearLayout) findViewById(R.id.mystudy_ll);
		myStudyText = (TextView) findViewById(R.id.mystudy_tv);

		recommendedLayout.setBackgroundResource(R.drawable.ceyan_title_bg);
		myStudyLayout.setBackgroundColor(getResources().getColor(
				R.color.transparent));

		recommendedText.setTextColor(getResources().getColor(
				R.color.text_color_green_45B035));
		myStudyText.setTextColor(getResources().getColor(R.color.black));

		contentListView = (PullToRefreshListView) findViewById(R.id.content_lv);
		// DISABLED turns off pull gestures, so reloads come only from onResume and tab clicks.
		contentListView.setMode(PullToRefreshBase.Mode.DISABLED);

		contentListView.setBackgroundColor(getResources().getColor(
				R.color.white));
		contentListView.setVisibility(View.VISIBLE);
	}

	// 加载同步答疑列表
	private void loadMyStudy(String sUserId, String courseId) {

		// A non-null items list, even an empty one, replaces myStudyList and is shown through code
		// 2; a null list or an error posts code 4 with a message instead.
		MyStudyInfoRequest request = new MyStudyInfoRequest(sUserId, courseId);

		IResponseListener myStudyInfoResponseListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable caller) {
				PagedListResponse EntitySchoolCoursewareArryResponse = (PagedListResponse) response;
				if (EntitySchoolCoursewareArryResponse.items != null) {
					// The list is refilled before code 2 is sent, so the adapter the handler
					// builds sees the new rows.
					myStudyList.clear();
					myStudyList.addAll(EntitySchoolCoursewareArryResponse.items);
					handler.sendEmptyMessage(2);
				} else {
					handler.sendMessage(handler.obtainMessage(4,
							getResString(R.string.NoContent)));
				}

			}
		};

		IErrorListener errorListener = new IErrorListener() {

			@Override
			public void onError(ErrorResponse error, BaseHttpRequest request,
					ControlRunnable caller) {
				// A null error posts nothing, leaving the list untouched. Error type 100005 shows
				// the app's no-content text instead of the server's description.
				if (error != null) {
					if (error.getErrorType() == 100005) {
						handler.sendMessage(handler.obtainMessage(4,
								getResString(R.string.NoContent)));
					} else {
						handler.sendMessage(handler.obtainMessage(4,
								error.getErrorDesc()));
					}
				}

			}
		};

		ClientSession.getInstance().asynGetResponse(request,
				myStudyInfoResponseListener, errorListener);

	}

	// 加载"为你推荐"列表
	private void loadRecommended(String sUserId, String courseId) {
		// Mirrors loadMyStudy for the recommendation tab, using codes 1 and 3 and the
		// no-recommendation text.
		RecommendedCourseRequest recommendedRequest = new RecommendedCourseRequest(
				sUserId, courseId);

		IResponseListener recommendedResponseListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable arg2) {
				PagedListResponse EntitySchoolCoursewareArryResponse = (PagedListResponse) response;
				if (EntitySchoolCoursewareArryResponse.items != null) {
					recommendedList.clear();
					recommendedList.addAll(EntitySchoolCoursewareArryResponse.items);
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
					ControlRunnable arg2) {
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
				recommendedResponseListener, errorListener);

	}

	/**
	 * Fetches the videos of the tapped row's schedule for the current user. The row's identifiers
	 * travel in a Bundle to handler code 7, which chooses the video and starts playback. Unlike
	 * the list loads, an empty items list counts as no videos and posts code 5.
	 */
	private void loadAndPlayVideo(String courseScheduId, final String rpId,
			final String startTime, final String endTime, final int type,
			final String videoId) {
		CourseVideoRequest request = new CourseVideoRequest(
				schoolApplication.sUser.getId(), courseScheduId);

		IResponseListener responseListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable caller) {
				PagedListResponse EntitySchoolCoursewareArryResponse = (PagedListResponse) response;
				if (EntitySchoolCoursewareArryResponse.items != null
						&& EntitySchoolCoursewareArryResponse.items.size() > 0) {
					// Written here and read by the handler when code 7 arrives.
					videoList = EntitySchoolCoursewareArryResponse.items;
					Bundle bundle = new Bundle();
					bundle.putString("rpId", rpId);
					bundle.putString("strTime", startTime);
					bundle.putString("endTime", endTime);
					bundle.putInt("type", type);
					bundle.putString("videoId", videoId);
					Message msg = new Message();
					msg.setData(bundle);
					msg.what = 7;
					handler.sendMessage(msg);
				} else {
					handler.sendMessage(handler.obtainMessage(5,
							getResString(R.string.NoLightCourseware)));
				}
			}

		};
		// Only a response listener is passed, so this method posts no message of its own for a
		// failed request.
		ClientSession.getInstance().asynGetResponse(request, responseListener);
	}

	/**
	 * The cancel button finishes the activity and the OK button is hidden.
	 */
	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage(getResString(R.string.IntelligentLearning));
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.GONE);
	}

	// 将Listener应用于变量
	private void bindListeners() {
		myStudyLayout.setOnClickListener(this);
		recommendedLayout.setOnClickListener(this);
		contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Taps act only on the recommendation tab; on the Q&A tab this listener does
				// nothing. A dataType of "1" marks a video row, and any other value marks a
				// question row.
				if (currentTab.equals("0")) {
					if (recommendedList.get(position).getDataType()
							.equals("1")) {
						loadAndPlayVideo(recommendedList.get(position)
								.getTimedetableId(), recommendedList
								.get(position).getRpId(), recommendedList
								.get(position).getStartTime(), recommendedList
								.get(position).getEndTime(), recommendedList
								.get(position).getSpType(), recommendedList
								.get(position).getRpcutId());
					} else {
						// An isRight of "2" opens the question for answering with the
						// IntelligentLearning marker; any other value opens its answer result by
						// question id and record id.
						if (recommendedList.get(position).getIsRight()
								.equals("2")) {
							Intent questionIntent = new Intent(context, QuestionActivity.class);
							QuestionInfo questionInfo = new QuestionInfo();
							questionInfo.setQuestionRecordId(recommendedList
									.get(position).getQuestionRecordId());
							questionInfo.setQuestionType(recommendedList.get(
									position).getQuestionType());
							questionIntent.putExtra("questionInfo",
									questionInfo);
							questionIntent.putExtra("IntelligentLearning", "IntelligentLearning");
							startActivity(questionIntent);
						} else {
							Intent answerResultIntent = new Intent(context,
									AnswerResultActivity.class);
							answerResultIntent.putExtra("questionId",
									recommendedList.get(position).getId());
							answerResultIntent.putExtra("questionRecordId",
									recommendedList.get(position)
											.getQuestionRecordId());
							startActivity(answerResultIntent);
						}
					}
				}
			}
		});
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// Tapping the tab already shown does nothing. Otherwise the list is hidden, the tab styles
		// swap, currentTab changes and the new tab's list loads; the list becomes visible again
		// when handler code 1 or 2 arrives.
		switch (v.getId()) {
		case R.id.recommended_ll:
			if (!"0".equals(currentTab)) {
				contentListView.setVisibility(View.GONE);
				recommendedLayout.setBackgroundResource(R.drawable.ceyan_title_bg);
				myStudyLayout.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				recommendedText.setTextColor(getResources().getColor(
						R.color.text_color_green_45B035));
				myStudyText.setTextColor(getResources().getColor(
						R.color.black));
				currentTab = "0";
				loadRecommended(schoolApplication.getCurrentUserId(), courseId);
			}
			break;
		case R.id.mystudy_ll:
			if (!"1".equals(currentTab)) {
				contentListView.setVisibility(View.GONE);
				myStudyLayout.setBackgroundResource(R.drawable.ceyan_title_bg);
				recommendedLayout.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				myStudyText.setTextColor(getResources().getColor(
						R.color.text_color_green_45B035));
				recommendedText.setTextColor(getResources().getColor(
						R.color.black));
				currentTab = "1";
				loadMyStudy(schoolApplication.getCurrentUserId(), courseId);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study);
		courseId = getIntent().getStringExtra("course_id");
		// initView must run before bindListeners, which attaches listeners to the views initView
		// looks up.
		initTitleBar();
		initView();
		bindListeners();
	}

	// 每次回到界面时重新加载
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads whichever tab is current, so returning from a question or playback screen
		// refreshes that list.
		if ("0".equals(currentTab)) {
			loadRecommended(schoolApplication.getCurrentUserId(), courseId);
		} else {
			loadMyStudy(schoolApplication.getCurrentUserId(), courseId);
		}
	}
}
