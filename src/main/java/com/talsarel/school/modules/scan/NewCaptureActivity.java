/*
 * Runs a camera QR and barcode scanner on the HMS scan kit's RemoteView, plus a second path that
 * decodes a code from a gallery image, and routes each decoded string by its content. A string can
 * start a sign-in window lookup that schedules a broadcast, send a direct sign-in URL, join a
 * course by code, or open a question, test or answer screen from JSON. Network calls run
 * asynchronously through ClientSession, and their listeners post Messages to messageHandler. The
 * handler shows a toast and then either finishes with RESULT_OK (what 1) or schedules the
 * auto-sign alarm (what 2). RemoteView is built and attached in onCreate, and every other
 * lifecycle callback forwards to it.
 */
package com.talsarel.school.modules.scan;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.hms.hmsscankit.OnLightVisibleCallBack;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.talsarel.school.R;
import com.talsarel.school.entitys.AskResultInfo;
import com.talsarel.school.entitys.QuestionInfo;
import com.talsarel.school.entitys.gaojiao.SignResult;
import com.talsarel.school.entitys.gaojiao.SignTime;
import com.talsarel.school.entitys.socket.TestInfo;
import com.talsarel.school.net.response.ObjectResponse;
import com.talsarel.school.net.response.PagedListResponse;
import com.talsarel.school.net.response.StatusInfoResponse;
import com.talsarel.school.request.SignTimeRequest;
import com.talsarel.school.request.SignResultRequest;
import com.talsarel.school.util.DensityUtils;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.course.request.JoinCourseRequest;
import com.talsarel.school.modules.questiontest.AskResultActivity;
import com.talsarel.school.modules.questiontest.QuestionActivity;
import com.talsarel.school.modules.questiontest.TestActivity;
import com.talsarel.school.service.AutoSignBroadcastReceiver;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IErrorListener;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;
import org.tbbj.framework.protocol.ErrorResponse;

import tiny.tiny.PicUtils;

public class NewCaptureActivity extends BaseActivity {

	public static final int REQUEST_CODE_PHOTO = 0x1113;

	private FrameLayout scanContainer;
	/**
	 * Side of the square scan area in dp; onCreate multiplies it by display density, so density 3
	 * gives a 720 px square.
	 */
	final int scanSize = 240;

	public static final String SCAN_RESULT = "scanResult";
	private ImageView finishButton;
	private RemoteView remoteView;
	private ImageView selectPhotoButton;
	private ImageView scanLine;
	int screenWidth;
	int screenHeight;
	/**
	 * Starts empty; querySignTimes treats a non-empty value as a matched sign window when choosing
	 * which message to post.
	 */
	private String signId = "";
	/**
	 * isInSignTime takes no parameters and reads signBeginTime and signEndTime, so the loop in
	 * querySignTimes must write both fields before each call.
	 */
	private String signBeginTime;
	private String signEndTime;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 1002) {
			try {
				HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
						.setPhotoMode(true)
						.create();
				// An IOException from loading the picked image is caught below and reported with
				// the same not-recognized toast as an empty decode.
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
				HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(
						NewCaptureActivity.this,
						bitmap,
						options);
				// Only the first result is used; the guard checks getOriginalValue, while the
				// branches match on showResult.
				if (hmsScans != null && hmsScans.length > 0 && hmsScans[0] != null && !TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {
					// Substring checks run in order and the first match wins, so a string that
					// contains several markers takes the earliest branch.
					if (hmsScans[0].showResult.contains("qxkt_sign")) {
						querySignTimes();
					} else if (hmsScans[0].showResult.contains("iclassroom/tcp_scoket_new.shtml?method=sendTcp&QRcodeIP")) {
						// Classroom TCP codes are ignored here.
					} else if (hmsScans[0].showResult.contains("stu_scan_sign.action")) {
						signIn(schoolApplication.getCurrentUserId(), hmsScans[0].showResult);
					} else if (ToastUtils.isNumeric(hmsScans[0].showResult)) {
						joinCourse(schoolApplication.sUser.getUserUUID(), hmsScans[0].showResult);
					} else {
						// Restarts the scanner so the user can try again alongside the
						// unsupported-code toast.
						remoteView.onStart();
						ToastUtils.showCustomTextToast(context, "暂不支持的二维码");
					}
				} else {

					ToastUtils.showCustomTextToast(context, "未识别到二维码");

				}
			} catch (IOException e) {
				e.printStackTrace();
				ToastUtils.showCustomTextToast(context, "未识别到二维码");
			}

		}
	}

	@SuppressLint("WrongConstant")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		scanContainer = findViewById(R.id.rim);
		scanLine = findViewById(R.id.capture_scan_line);
		finishButton = findViewById(R.id.iv_finish);
		selectPhotoButton = findViewById(R.id.select_photo);
		// Moves the scan line from 0 to 500 dp, converted with schoolApplication.scale, over 3.5 s
		// at constant speed, then jumps back to the top and repeats forever.
		ObjectAnimator animator = ObjectAnimator.ofFloat(scanLine, View.TRANSLATION_Y, 0, DensityUtils.dip2px(500, schoolApplication.scale));
		animator.setDuration(3500);
		animator.setInterpolator(new LinearInterpolator());
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.start();

		float density = getResources().getDisplayMetrics().density;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		Rect rect = new Rect();
		// Centres the box on screen; the cast truncates before halving. At 1080x1920 px and
		// density 3: side 720, half 360, so left 180, right 900, top 600, bottom 1320.
		rect.left = screenWidth / 2 - (int) (scanSize * density) / 2;
		rect.right = screenWidth / 2 + (int) (scanSize * density) / 2;
		rect.top = screenHeight / 2 - (int) (scanSize * density) / 2;
		rect.bottom = screenHeight / 2 + (int) (scanSize * density) / 2;
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		selectPhotoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked image comes back through onActivityResult, which only acts on request
				// code 1002.
				PicUtils.getPicFromGallery(NewCaptureActivity.this);
			}
		});
		// 初始化参数。
		remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(HmsScan.ALL_SCAN_TYPE).build();
		// The builder limits recognition to rect and accepts all scan types; light visibility
		// changes are ignored here.
		remoteView.setOnLightVisibleCallback(new OnLightVisibleCallBack() {
			@Override
			public void onVisibleChanged(boolean visible) {

			}
		});
		// The first usable result vibrates for 100 ms and stops the scanner, so no further results
		// arrive while the string is handled. Only the unsupported-code branch restarts scanning.
		remoteView.setOnResultCallback(new OnResultCallback() {
			@Override
			public void onResult(HmsScan[] result) {
				if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
					Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					vibrator.vibrate((long) 100);
					remoteView.onStop();
					if (result[0].showResult.contains("qxkt_sign")) {
						querySignTimes();
					} else if (result[0].showResult.contains("iclassroom/tcp_scoket_new.shtml?method=sendTcp&QRcodeIP")) {
						// Classroom TCP codes are ignored here.
					} else if (result[0].showResult.contains("stu_scan_sign.action")) {

						signIn(schoolApplication.getCurrentUserId(), result[0].showResult);
					} else if (result[0].showResult.length() == 7) {

						// Any 7-character string is sent as a course code, whatever its
						// characters; this check comes after the URL markers, so those win first.
						joinCourse(schoolApplication.sUser.getUserUUID(), result[0].showResult);
					} else if (result[0].showResult.length() == 4) {

						// A 4-character string is also sent as a course code.
						joinCourse(schoolApplication.sUser.getUserUUID(), result[0].showResult);

					} else if (result[0].showResult.contains("cmd")) {

						try {
							// The stored questionRecordId (default "") is the last answered id; a
							// scanned id equal to it counts as already answered.
							schoolApplication.sPreferences = getSharedPreferences("IsAnswerResult", Context.MODE_PRIVATE);
							String questionRecordId = schoolApplication.sPreferences.getString("questionRecordId", "");
							// Malformed JSON or a missing key throws JSONException and finishes
							// without a toast. A "name" matching none of the three branches leaves
							// the activity open with the scanner stopped.
							JSONObject json = new JSONObject(result[0].showResult);
							String str = json.getString("name");
							if (str.equals("question")) {
								QuestionInfo questionInfo = new QuestionInfo();
								String scannedQuestionRecordId = json.getString("questionRecordId");
								// The question branch reads questionType as an int, while the
								// OralHairProblem branch reads it as a String.
								int questionType = json.getInt("questionType");
								questionInfo.setQuestionRecordId(scannedQuestionRecordId);
								questionInfo.setQuestionType(questionType);
								if (questionRecordId.equals(questionInfo.getQuestionRecordId())) {
									ToastUtils.showCustomTextToast(context, "您已经回答过此题");
									finish();
								} else {
									Intent intent = new Intent(context, QuestionActivity.class);
									intent.putExtra("questionInfo", questionInfo);
									startActivity(intent);
									finish();
								}
							} else if (str.equals("test")) {
								TestInfo testInfo = new TestInfo();
								String examId = json.getString("examId");
								String examRecordId = json.getString("examRecordId");
								String examTime = json.getString("examTime");
								String startTime = json.getString("startTime");
								testInfo.setExamId(examId);
								testInfo.setExamRecordId(examRecordId);
								testInfo.setExamTime(examTime);
								testInfo.setStartTime(startTime);
								// The test and OralHairProblem branches compare examRecordId and
								// questionCode against the same stored questionRecordId key.
								if (questionRecordId.equals(testInfo.getExamRecordId())) {
									ToastUtils.showCustomTextToast(context, "您已经回答过此题");
									finish();
								} else {
									Intent intent = new Intent(context, TestActivity.class);
									intent.putExtra("testInfo", testInfo);
									startActivity(intent);
									finish();
								}
							} else if (str.equals("OralHairProblem")) {

								AskResultInfo askResultInfo = new AskResultInfo();
								String questionCode = json.getString("questionCode");
								String questionType = json.getString("questionType");
								int questionNum = json.getInt("questionNum");
								askResultInfo.setQuestionCode(questionCode);
								askResultInfo.setQuestionType(questionType);
								askResultInfo.setQuestionNum(questionNum);
								if (questionRecordId.equals(askResultInfo.getQuestionCode())) {
									ToastUtils.showCustomTextToast(context, "您已经回答过此题");
									finish();
								} else {
									Intent intent = new Intent(context, AskResultActivity.class);
									intent.putExtra("askresultInfo", askResultInfo);
									startActivity(intent);
									finish();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							finish();
						}
					} else {
						remoteView.onStart();
						ToastUtils.showCustomTextToast(context, "暂不支持的二维码");
					}
				}
			}
		});

		// Passes the saved state to the scan view before it is added to the container, after the
		// callbacks are set.
		remoteView.onCreate(savedInstanceState);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		scanContainer.addView(remoteView, params);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Relies on remoteView having been built in onCreate, like the other lifecycle forwards
		// below.
		remoteView.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		remoteView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		remoteView.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		remoteView.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		remoteView.onStop();
	}

	/**
	 * Fetches the current user's sign windows for today, with the date formatted as eight digits
	 * (year, month, day). Success posts what 2 with the first window that contains the current
	 * time, or what 1 with the not-in-time text. A non-null error also posts that what 1 message.
	 */
	private void querySignTimes() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date d = new Date(System.currentTimeMillis());
		String signDate = sdf.format(d);
		SignTimeRequest request = new SignTimeRequest(schoolApplication.getCurrentUserId(), signDate);
		IResponseListener successListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse responseInfo, BaseHttpRequest schoolVolleyDto, ControlRunnable internalRunnable) {
				// The raw list is cast element by element to SignTime, so the response items must
				// be SignTime objects.
				List signTimes = ((PagedListResponse) responseInfo).items;
				for (int i = 0; i < signTimes.size(); i++) {
					SignTime signTime = (SignTime) signTimes.get(i);
					String signTimeId = signTime.getId();
					signBeginTime = signTime.getSignBeginTime();
					signEndTime = signTime.getSignEndTime();
					// The loop stops at the first matching window, so later overlapping windows
					// are never chosen.
					if (isInSignTime()) {
						signId = signTimeId;
						break;
					}
				}
				if (!"".equals(signId)) {
					messageHandler.sendMessage(messageHandler.obtainMessage(2, signId));
				} else {

					messageHandler.sendMessage(messageHandler.obtainMessage(1, "不在签到时间"));
				}
			}
		};
		IErrorListener errorListener = new IErrorListener() {

			@Override
			public void onError(ErrorResponse errorInfo, BaseHttpRequest schoolVolleyDto, ControlRunnable internalRunnable) {
				if (errorInfo != null) {

					messageHandler.sendMessage(messageHandler.obtainMessage(1, "不在签到时间"));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, successListener, errorListener, null);

	}

	/**
	 * Formats now and parses it back with the same pattern, which truncates it to whole seconds,
	 * then checks begin <= now <= end inclusively. For example, begin 08:00:00, end 08:10:00 and
	 * now 08:10:00.700 become 08:10:00, which is inside.
	 */
	private boolean isInSignTime() {
		boolean isInSignTime = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long signTimelong = 0;
		long signBeginTimelong = 0;
		long signEndTimelong = 0;
		Date d = new Date(System.currentTimeMillis());
		String signCurtime = sdf.format(d);
		try {
			signBeginTimelong = sdf.parse(signBeginTime).getTime();
			signEndTimelong = sdf.parse(signEndTime).getTime();
			signTimelong = sdf.parse(signCurtime).getTime();

		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (signTimelong >= signBeginTimelong && signTimelong <= signEndTimelong) {
			isInSignTime = true;
		} else {
			isInSignTime = false;
		}
		return isInSignTime;
	}

	/**
	 * Sends the scanned code with the user's UUID. Status strings "0" to "8" each map to a what 1
	 * toast, and any other status or a null response gives the generic failure text. Every path
	 * posts what 1, so the activity finishes after the toast.
	 */
	private void joinCourse(String userUUID, String classQRcode) {
		JoinCourseRequest request = new JoinCourseRequest(userUUID, classQRcode);
		IResponseListener successListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse responseInfo, BaseHttpRequest schoolVolleyDto, ControlRunnable internalRunnable) {
				StatusInfoResponse statusInfoResponse = (StatusInfoResponse) responseInfo;
				if (statusInfoResponse != null) {
					if ("0".equals(statusInfoResponse.status)) {//加入课程成功
						messageHandler.sendMessage(messageHandler.obtainMessage(1, "加入课程成功"));
					} else if ("1".equals(statusInfoResponse.status)) {//加入课程失败
						messageHandler.sendMessage(messageHandler.obtainMessage(1, "加入课程失败"));
					} else if ("2".equals(statusInfoResponse.status)) {//加入课程失败
						messageHandler.sendMessage(messageHandler.obtainMessage(1, "加入课程失败"));
					} else if ("3".equals(statusInfoResponse.status)) {//课程course表数据未生成,加入课程失败
						messageHandler.sendMessage(messageHandler.obtainMessage(1, "课程course表数据未生成,加入课程失败"));
					} else if ("4".equals(statusInfoResponse.status)) {//用户不存在,加入课程失败
						messageHandler.sendMessage(messageHandler.obtainMessage(1, "用户不存在,加入课程失败"));
					} else if ("5".equals(statusInfoResponse.status)) {//课程已结束,加入课程失败
						messageHandler.sendMessage(messageHandler.obtainMessage(1, "课程已结束,加入课程失败"));
					} else if ("6".equals(statusInfoResponse.status)) {//已加入该课程,加入课程失败
						messageHandler.sendMessage(messageHandler.obtainMessage(1, "已加入该课程,加入课程失败"));
					} else if ("7".equals(statusInfoResponse.status)) {//参数异常,加入课程失败
						messageHandler.sendMessage(messageHandler.obtainMessage(1, "参数异常,加入课程失败"));
					} else if ("8".equals(statusInfoResponse.status)) {//分组id不存在,加入课程失败
						messageHandler.sendMessage(messageHandler.obtainMessage(1, "分组id不存在,加入课程失败"));
					} else {
						messageHandler.sendMessage(messageHandler.obtainMessage(1, "加入课程失败"));
					}

				} else {
					messageHandler.sendMessage(messageHandler.obtainMessage(1, "加入课程失败"));
				}
			}
		};
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorInfo, BaseHttpRequest schoolVolleyDto, ControlRunnable internalRunnable) {
				// A null errorInfo posts nothing, which leaves the activity open with no feedback.
				if (errorInfo != null) {

					messageHandler.sendMessage(messageHandler.obtainMessage(1, "加入课程失败"));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, successListener, errorListener);
	}

	/**
	 * Builds the request from sUser.getId() and the full scanned URL. A stuSignStatus of "1" posts
	 * the success text and anything else posts the failure text. A null SignResult posts nothing;
	 * a non-null error shows its description and finishes.
	 */
	private void signIn(String userId, String signUrl) {
		SignResultRequest request = new SignResultRequest(schoolApplication.sUser.getId(), signUrl);
		IResponseListener successListener = new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse responseInfo, BaseHttpRequest schoolVolleyDto, ControlRunnable internalRunnable) {
				SignResult signResult = (SignResult) ((ObjectResponse) responseInfo).data;
				if (signResult != null) {

					if (signResult.getStuSignStatus().equals("1")) {
						messageHandler.sendMessage(messageHandler.obtainMessage(1, "签到成功"));
					} else {
						messageHandler.sendMessage(messageHandler.obtainMessage(1, "签到失败"));
					}
				}
			}
		};
		IErrorListener errorListener = new IErrorListener() {
			@Override
			public void onError(ErrorResponse errorInfo, BaseHttpRequest schoolVolleyDto, ControlRunnable internalRunnable) {
				if (errorInfo != null) {

					messageHandler.sendMessage(messageHandler.obtainMessage(1, errorInfo.getErrorDesc()));
				}
			}
		};
		ClientSession.getInstance().asynGetResponse(request, successListener, errorListener);
	}

	/**
	 * Created with the no-argument constructor while the activity is being constructed, so it
	 * binds to that thread's looper. Listener callbacks post here, and the toasts and finish run
	 * on that thread.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
				case 1:
					 ToastUtils.showCustomTextToast(context, msg.obj.toString());
					// Returns the launching intent itself as result data, with RESULT_OK whatever
					// text is shown.
					Intent intent = NewCaptureActivity.this.getIntent();
					NewCaptureActivity.this.setResult(Activity.RESULT_OK, intent);
					NewCaptureActivity.this.finish();

					break;
				// Unlike case 1, this case keeps the activity open after scheduling and showing
				// the sent toast.
				case 2:
					String stuSignId = (String) msg.obj;
					scheduleAutoSign(stuSignId);
					 ToastUtils.showCustomTextToast(context, context.getResources().getString(R.string.SignInSend));
					break;
				default:
					break;
			}
		}

	};

	/**
	 * Fires AutoSignBroadcastReceiver once with stuSignId and onetime=false.
	 */
	private void scheduleAutoSign(String stuSignId) {

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(context, AutoSignBroadcastReceiver.class);
		intent.putExtra("onetime", Boolean.FALSE);

		intent.putExtra("stuSignId", stuSignId);

		// Extras do not take part in PendingIntent matching. FLAG_UPDATE_CURRENT replaces the
		// extras of a PendingIntent still alive for this receiver with the current ones.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// The trigger time is now, so the alarm is due immediately; on newer Android versions set
		// is inexact and delivery may be deferred slightly.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pi);

	}
}
