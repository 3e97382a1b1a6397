/*
 * Shows a student's answer card for one exam record. onCreate reads the record id, course id and
 * an origin flag from the intent, shows a wait dialog and posts a message. Two seconds later, that
 * message closes the dialog and calls loadAnswerSheet. The response is posted back to the main
 * thread, where it fills the summary texts and rebuilds the question strip from the shared
 * questionDetails list. The answerCard field set there gates the explanation buttons.
 * resetAnswerSheetActivity reloads the card for another record after removing the application's
 * floating window.
 */
package com.talsarel.school.modules.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talsarel.school.R;
import com.talsarel.school.entitys.QuestionDetail;
import com.talsarel.school.entitys.StuGetAnswerCard;
import com.talsarel.school.h.exam.GetAnswerCardRequest;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.dialog.WaitDialog;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.modules.base.view.CustomHorizontalScrollView;
import com.talsarel.school.modules.mine.adapter.AnswerStatusAdapter;
import com.talsarel.school.modules.questiontest.TestParsingActivity;

import java.util.ArrayList;
import java.util.List;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

public class AnswerSheetActivity extends BaseActivity implements View.OnClickListener {
	private TextView backView;
	private TextView titleView;
	private CustomHorizontalScrollView cardScrollView;
	private AnswerStatusAdapter cardAdapter;
	/**
	 * Taken from the intent and appended to every explanation URL; resetAnswerSheetActivity can
	 * replace it.
	 */
	private String examRecordId;
	private String courseId;// 课程id
	/**
	 * Backing list shared with each AnswerStatusAdapter and indexed by position in the item click
	 * listener. It is cleared and refilled, never replaced.
	 */
	private List<QuestionDetail> questionDetails = new ArrayList<>();
	/**
	 * Read from the "isformdetails" extra, default 0. Values 0 and 2 request the card without a
	 * course id; any other value includes courseId.
	 */
	private int isFromDetails = 0;// 标识
	private WaitDialog loadingDialog;

	/**
	 * Main-thread handler for the delayed message 0 posted in onCreate. onDestroy removes that
	 * message so it is not handled after the activity is gone.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// The dialog is dismissed before the load starts, so it covers only the fixed
				// delay and not the network call.
				loadingDialog.dismiss();
				loadAnswerSheet(schoolApplication.getCurrentUserId(), examRecordId, courseId);
			}
		}
	};

	/**
	 * 加载答题结果
	 *
	 * @param stuId    学生id
	 * @param recordId 考试记录id
	 * @param courseid 课程id
	 */
	private void loadAnswerSheet(String stuId, final String recordId, String courseid) {
		GetAnswerCardRequest request = null;
		// For example, CourseStatisticalActivity passes 2, so cards opened from there are fetched
		// with the two-argument request.
		if (0 == isFromDetails || 2 == isFromDetails) {
			request = new GetAnswerCardRequest(stuId, recordId);
		} else {
			request = new GetAnswerCardRequest(stuId, recordId, courseid);
		}
		ClientSession.getInstance().asynGetResponse(request, new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable runnable) {
				// The code below touches views and the shared list, so the response handling is
				// posted to the main thread.
				MainThreadHandler.getHandlerPostUI(new Runnable() {

					public void run() {
						// Any response that is not an ObjectResponse leaves answerCard null. The
						// method then returns early, and the buttons in onClick stay inert.
						answerCard = response instanceof ObjectResponse
								? ((ObjectResponse<StuGetAnswerCard>) response).data
								: null;
						if (answerCard == null)
							return;
						// Each number is parsed on its own and stays 0 when its string is null or
						// not an integer, so one bad field does not blank the others.
						int rightCount = 0;
						try {
							rightCount = Integer.parseInt(answerCard.getCorrectNum());
						} catch (Exception e) {
						}
						int allCount = 0;
						try {
							allCount = Integer.parseInt(answerCard.getQuestionNum());
						} catch (Exception e) {
						}
						int yongshi = 0;
						try {
							yongshi = Integer.parseInt(answerCard.getCostTime());
						} catch (Exception e) {
						}
						int gongzuo = 0;
						try {
							gongzuo = Integer.parseInt(answerCard.getCompleteNum());
						} catch (Exception e) {
						}
						TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
						TextView dateTextView = (TextView) findViewById(R.id.dateTextView);
						TextView nameTextView = (TextView) findViewById(R.id.nameTextView);
						TextView rightTextView = (TextView) findViewById(R.id.rightTextView);
						TextView countTextView = (TextView) findViewById(R.id.countTextView);
						TextView gongzuodaTextView = (TextView) findViewById(R.id.gongzuodaTextView);
						TextView yongshiTextView = (TextView) findViewById(R.id.yongshiTextView);
						titleTextView.setText(answerCard.getExamName());
						dateTextView.setText(answerCard.getCurrTime());
						nameTextView.setText(answerCard.getStuName());
						rightTextView.setText(rightCount + "");
						// The correct count sits in its own view; this view gets "道/" plus the
						// total, e.g. 道/10道 for 10 questions.
						countTextView.setText("道/" + allCount + "道");
						gongzuodaTextView.setText(gongzuo + "/" + allCount + "道");
						// Cost time is treated as minutes and converted to milliseconds in int
						// arithmetic before widening. For example, 75 becomes 4,500,000 ms and
						// prints 1小时15分钟. Values above 35,791 minutes overflow the int product.
						yongshiTextView.setText(formatDuration(yongshi * 60 * 1000));
						// The list is refilled in place, then a new adapter is created and set
						// with the same layout arguments used in onCreate.
						questionDetails.clear();
						questionDetails.addAll(answerCard.getQuestionDetail());
						cardAdapter = new AnswerStatusAdapter(context, questionDetails);
						cardScrollView.setAdapter(cardAdapter, 5, 0, 0, 2);
					};
				});
			}

		});
	}

	/**
	 * Holds the last answer card received. It is null before the first response and after any
	 * response that is not an ObjectResponse.
	 */
	StuGetAnswerCard answerCard;

	/**
	 * Splits milliseconds into days, hours, minutes and seconds by subtracting the larger units
	 * already counted, and emits only the nonzero parts. For example, 90,061,000 ms gives
	 * 1天1小时1分钟1秒, while anything under one second gives an empty string.
	 */
	private String formatDuration(long ms) {
		long day = ms / (24 * 60 * 60 * 1000);
		long hour = (ms / (60 * 60 * 1000) - day * 24);
		long minute = ((ms / (60 * 1000)) - day * 24 * 60 - hour * 60);
		long second = (ms / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60);
		String result = "";
		if (day > 0)
			result = day + "天";
		if (hour > 0)
			result += hour + "小时";
		if (minute > 0)
			result += minute + "分钟";
		if (second > 0)
			result += second + "秒";
		return result;
	}

	@Override
	public void onClick(View v) {
		// Both explanation buttons do nothing until a card has loaded. Their URLs carry the
		// current user id, machineType=phone and the exam record id as query parameters.
		if (answerCard == null)
			return;
		switch (v.getId()) {
		case R.id.errorButton:
			Intent intent = new Intent(context, TestParsingActivity.class);
			intent.putExtra("title", answerCard.getExamName());
			intent.putExtra("url", ApiConfig.stuExamErrorExplainUrl + "?id=" + schoolApplication.getCurrentUserId()
					+ "&machineType=phone&examRecordId=" + examRecordId);
			startActivity(intent);
			break;
		case R.id.allButton:
			Intent intent1 = new Intent(context, TestParsingActivity.class);
			intent1.putExtra("title", answerCard.getExamName());
			intent1.putExtra("url", ApiConfig.stuExamExplainUrl + "?id=" + schoolApplication.getCurrentUserId()
					+ "&machineType=phone&examRecordId=" + examRecordId);
			startActivity(intent1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_sheet);
		Intent intent = getIntent();
		examRecordId = intent.getStringExtra("examRecordId");
		// The key "isformdetails" must match the sender's extra name, as used by
		// CourseStatisticalActivity.
		isFromDetails = intent.getIntExtra("isformdetails", 0);
		courseId = intent.getStringExtra("courseid");
		titleView = findViewById(R.id.title_tv);
		backView = findViewById(R.id.back_tv);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setText("答题卡");
		findViewById(R.id.errorButton).setOnClickListener(this);
		findViewById(R.id.allButton).setOnClickListener(this);
		cardScrollView = (CustomHorizontalScrollView) findViewById(R.id.customHorizontalScrollView);
		// An empty adapter is attached first so the strip exists before data arrives; the response
		// callback later replaces it.
		cardAdapter = new AnswerStatusAdapter(context, questionDetails);
		cardScrollView.setAdapter(cardAdapter, 5, 0, 0, 2);
		cardScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The tapped position indexes straight into questionDetails. The URL adds that
				// question's answer record id to the usual parameters.
				String answerId = questionDetails.get(position).getAnswerRecordId();
				Intent intent = new Intent(context, TestParsingActivity.class);
				intent.putExtra("title", answerCard.getExamName());
				intent.putExtra("url",
						ApiConfig.stuExamExplainUrl + "?id=" + schoolApplication.getCurrentUserId() + "&machineType=phone"
								+ "&examRecordId=" + examRecordId + "&answerRecordId=" + answerId);
				startActivity(intent);
			}
		});
		// loadingDialog is null only on this instance's first onCreate, so the dialog and the 2000
		// ms delayed message 0 are set up once.
		if (loadingDialog == null) {
			loadingDialog = new WaitDialog(this, R.style.CustomDialog);
			if (!loadingDialog.isShowing()) { // 加载答题结果
				loadingDialog.setMessage("获取答题结果中...");
				loadingDialog.show();
				handler.sendEmptyMessageDelayed(0, 2000);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Dropping the pending message stops the handler from dismissing the dialog and loading
		// after destruction.
		handler.removeMessages(0);
		super.onDestroy();
	}

	/**
	 * 移除悬浮窗，并刷新当前页面的答题数据
	 */
	public void resetAnswerSheetActivity(String examRecordId) {
		// Removes the application's floating view only while its isshowing flag is set. The flag
		// is then cleared, so a second call skips removeView.
		if (schoolApplication.isshowing) {
			schoolApplication.mWindowManager.removeView(schoolApplication.flotview);
			schoolApplication.isshowing = false;
		}
		// The record id is replaced before loading so later button and item URLs use the new
		// record. The load runs at once, with no wait dialog.
		this.examRecordId = examRecordId;
		loadAnswerSheet(schoolApplication.getCurrentUserId(), examRecordId, courseId);
	}
}
