/*
 * Activity base that makes a button press-to-talk: bindRecordButton builds the floating record
 * panel and its mask once, then gives the button, panel, recorder and this activity's
 * RecordListener and PreRecordListener to a RecordTouchHandler set as the button's touch listener.
 * stopRecording passes the recorder to onRecordFinished only when the last start really reached
 * RECORDING_STATE. The AudioRecorder made in onCreate also plays audio, so its state, error and
 * completion callbacks land here as hooks for subclasses.
 */
package com.talsarel.school.modules.base.recorder;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.dialog.FloatingDialogOverlay;
import com.talsarel.school.modules.base.recorder.listener.PreRecordListener;
import com.talsarel.school.modules.base.recorder.listener.RecordListener;
import com.talsarel.school.modules.base.recorder.listener.RecordTouchHandler;
import com.talsarel.school.modules.im.ChatMessageAdapter;

/**
 * 带"按住说话"录音的activity基类:
 * customDialogView(按钮) 让按钮长按录音, 录音浮窗显示音量和提示, 松开后回调onRecordFinished;
 * mRecorder 同时用来播放录音(状态回调onStateChanged/onError, 播放结束回调onCompletion)。
 */
public class BaseRecordActivity extends BaseActivity implements AudioRecorder.OnStateChangedListener,
		RecordListener, PreRecordListener {

	private static final String TAG = "BaseRecordActivity";
	/**
	 * Request code passed with the microphone permission request in beforeRecord.
	 */
	private static final int REQUEST_RECORD_AUDIO = 501;

	public AudioRecorder mRecorder;

	private FloatingDialogOverlay recordDialog;
	private View recordView;
	private VUMeter vuMeter;
	private boolean recordStarted; // 上次录音是否真正开始

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate because bindRecordButton and createRecordView hand it to the touch
		// handler and the meter; binding a button before onCreate would pass null.
		mRecorder = new AudioRecorder();
		mRecorder.setOnStateChangedListener(this);
	}

	/**
	 * 让按钮"按住说话"
	 */
	public void customDialogView(View recordButton) {
		bindRecordButton(recordButton, this);
	}

	/**
	 * 聊天页: 录音前先停掉消息列表里正在播放的语音
	 */
	public void customDialogView2(ImageButton recordButton, final ChatMessageAdapter adapter) {
		// The wrapper stops the chat list's audio first, then runs the activity's own
		// beforeRecord, so the recorder's playback is stopped and the permission check still
		// happens.
		bindRecordButton(recordButton, new PreRecordListener() {
			@Override
			public void beforeRecord() {
				if (adapter != null) {
					adapter.stopAudio();
				}
				BaseRecordActivity.this.beforeRecord();
			}
		});
	}

	private void bindRecordButton(View recordButton, PreRecordListener preListener) {
		// Panel and mask are built once per activity; later calls reuse them and only attach a new
		// touch handler to the given button.
		if (recordDialog == null) {
			recordView = createRecordView();
			// A full-screen view added over the content view and given to the overlay along with
			// the panel.
			View maskView = new View(this);
			((ViewGroup) findViewById(android.R.id.content)).addView(maskView,
					new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			recordDialog = new FloatingDialogOverlay(this);
			recordDialog.setContentView(recordView, maskView);
			recordDialog.hideDialog();
		}
		RecordTouchHandler touchHandler = new RecordTouchHandler(this, recordDialog, recordView, recordButton,
				mRecorder, this, preListener);
		recordButton.setOnTouchListener(touchHandler);
	}

	/**
	 * 录音浮窗: 提示图标、音量表、倒计时和提示文字
	 */
	private View createRecordView() {
		int padding = dp(16);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xB0000000);
		background.setCornerRadius(dp(8));
		layout.setBackground(background);

		ImageView tipImage = new ImageView(this);
		// Children get fixed ids so code holding only recordView can find them by id.
		tipImage.setId(R.id.tipImageView);
		tipImage.setVisibility(View.INVISIBLE);
		layout.addView(tipImage, new LinearLayout.LayoutParams(dp(64), dp(64)));

		vuMeter = new VUMeter(this);
		vuMeter.setId(R.id.uvMeter);
		// The meter reads amplitude from the same recorder that records.
		vuMeter.setRecorder(mRecorder);
		layout.addView(vuMeter, new LinearLayout.LayoutParams(dp(64), dp(64)));

		TextView timeText = new TextView(this);
		timeText.setId(R.id.timeTextView);
		timeText.setTextColor(0xFFFFFFFF);
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		timeText.setVisibility(View.INVISIBLE);
		layout.addView(timeText);

		TextView tipsText = new TextView(this);
		tipsText.setId(R.id.tipsTextView);
		tipsText.setTextColor(0xFFFFFFFF);
		tipsText.setText(R.string.CancleVoice);
		layout.addView(tipsText);
		return layout;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * 长按开始前: 停止正在播放的语音, 没有录音权限时申请
	 */
	@Override
	public void beforeRecord() {
		// Stops recording and playback first; the permission request only opens the system prompt
		// and returns at once without waiting for the answer.
		mRecorder.stop();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, REQUEST_RECORD_AUDIO);
		}
	}

	@Override
	public void startRecording() {
		mRecorder.startRecording(this);
		// A failed start leaves state IDLE, so recordStarted is false and stopRecording will not
		// send anything.
		recordStarted = mRecorder.state() == AudioRecorder.RECORDING_STATE;
		// This redraw starts the meter's self-refresh loop, which keeps going while the recorder
		// stays in RECORDING_STATE.
		vuMeter.invalidate();
	}

	/**
	 * 松开且要发送时调用
	 */
	@Override
	public void stopRecording() {
		// stop() ends recording and sets sampleLength before the subclass reads it.
		mRecorder.stop();
		// recordStarted is needed because a failed start can leave sampleFile pointing at an older
		// or empty file.
		if (recordStarted && mRecorder.getRecorderFile() != null) {
			onRecordFinished(mRecorder);
		}
	}

	/**
	 * 录音完成, 子类取文件和时长
	 */
	protected void onRecordFinished(AudioRecorder recorder) {
	}

	/**
	 * 录音播放结束
	 */
	@Override
	public void onCompletion() {
	}

	/**
	 * Empty hook; subclasses override it to react to IDLE, RECORDING or PLAYING.
	 */
	@Override
	public void onStateChanged(int state) {
	}

	@Override
	public void onError(int error) {
		// Errors are only logged here; subclasses override this to show them.
		Log.w(TAG, "recorder error " + error);
	}

	@Override
	protected void onDestroy() {
		// Releases any recorder or player before the activity is destroyed.
		mRecorder.stop();
		if (recordDialog != null) {
			try {
				recordDialog.removeDialogText();
			} catch (Exception e) {
				// 浮窗还没加上
			}
		}
		super.onDestroy();
	}
}
